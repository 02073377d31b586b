/*
 * Shows a horizontally scrollable row of round avatar slots and fills them with group members'
 * head icons, tagging founders with a badge. The constructor builds a fixed hierarchy of this
 * layout, a HorizontalScrollView and a horizontal itemContainer, then creates the slots from XML
 * attributes. setChildSize rebuilds the slots with the stored size settings. setUserIcon only
 * fills slots that already exist, and records each badge it makes so the next call can remove it.
 */
package com.sollario.mall.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.sollario.mall.base.ResourceIds;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.base.uuGroup.entity.UUGroupUser;
import com.sollario.mall.base.widget.badgeview.QBadgeView;
import com.sollario.mall.base.widget.mallRefreshLayout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupUserView extends LinearLayout{

    private LinearLayout itemContainer;
    private HorizontalScrollView scrollView;

    /**
     * Slot count, slot side and gap in pixels, and the placeholder drawable, kept so setChildSize
     * can rebuild the same look.
     */
    private int childSize;
    private int childWidth;
    private int childSpace;
    private int defaultIconRes;

    private final List<QBadgeView> founderBadges = new ArrayList<>();

    public GroupUserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must come first, because addChildViews below fills the itemContainer created here.
        initViews();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.GroupUserView);
        if (typedArray != null){
            // Defaults when an attribute is absent: 5 slots, 90 px wide, 20 px apart, and resource
            // 0 as the icon.
            childSize = typedArray.getInteger(ResourceIds.styleable.GroupUserView_guv_child_size, 5);
            childWidth = typedArray.getDimensionPixelSize(ResourceIds.styleable.GroupUserView_guv_child_width, 90);
            childSpace = typedArray.getDimensionPixelSize(ResourceIds.styleable.GroupUserView_guv_child_space, 20);
            defaultIconRes = typedArray.getResourceId(ResourceIds.styleable.GroupUserView_guv_child_default_icon, 0);
            addChildViews(childSize, childWidth, childSpace, defaultIconRes);
            typedArray.recycle();
        }
    }

    private void initViews() {
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams childParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemContainer.setLayoutParams(childParams);
        itemContainer.setPadding(0, DensityUtil.dp2px(8), 0, DensityUtil.dp2px(8));
        itemContainer.setGravity(Gravity.CENTER_VERTICAL);

        this.setGravity(Gravity.CENTER);//设置居中

        scrollView = new HorizontalScrollView(getContext());
        LayoutParams scrollParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(scrollParams);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView.setPadding(DensityUtil.dp2px(15), 0, DensityUtil.dp2px(15), 0);
        addView(scrollView);
        scrollView.addView(itemContainer);
    }

    private void addChildViews(int childSize, int childWidth, int childSpace, int defaultIcon){
        itemContainer.removeAllViews();
        for (int i = 0; i < childSize; i++){
            LayoutParams childParams = new LayoutParams(childWidth, childWidth);
            childParams.setMargins(childSpace, 0, 0, 0);
            // Only the first slot lacks a left margin, so n slots span width*n + space*(n-1): 5
            // slots of 90 px with 20 px gaps span 530 px, plus the scroll view's side padding.
            if (i == 0) childParams.setMargins(0, 0, 0, 0);
            SelectableRoundedImageView imageView = new SelectableRoundedImageView(getContext());
            imageView.setOval(true);
            imageView.setLayoutParams(childParams);
            imageView.setImageResource(defaultIcon);
            itemContainer.addView(imageView);
        }
    }

    public void setChildSize(int size){
        this.childSize = size;
        // Rebuilding resets every slot to the placeholder, so icons from an earlier setUserIcon
        // call must be set again.
        addChildViews(childSize, childWidth, childSpace, defaultIconRes);
    }

    public void setUserIcon(List<UUGroupUser> groupUserList) {
        // Detaching the previous call's badges first keeps founder tags from piling up on repeated
        // calls.
        for (QBadgeView badge : founderBadges) {
            if (badge.getParent() instanceof ViewGroup) {
                ((ViewGroup) badge.getParent()).removeView(badge);
            }
        }
        founderBadges.clear();
        int realIndex = 0;
        // Fills min(list size, slot count) slots. Extra users are dropped, and slots past the
        // list's end keep what they showed before.
        for ( ; realIndex < groupUserList.size() && realIndex < itemContainer.getChildCount(); realIndex++){
            SelectableRoundedImageView childView = (SelectableRoundedImageView) itemContainer.getChildAt(realIndex);
            childView.setBorderColor(getResources().getColor(ResourceIds.color.gray_ededed));
            childView.setBorderWidthDP(0.5f);
            // The placeholder shows until display replaces it, instead of the slot's previous
            // image.
            childView.setImageResource(ResourceIds.drawable.head_portrait);
            NinePatchLoader.getGlideLoader().display(childView, groupUserList.get(realIndex).getHeadIcon(), ResourceIds.drawable.head_portrait);
            if (groupUserList.get(realIndex).getIsFounder() == 1){
                addBadge(itemContainer, realIndex);
            }
        }
    }

    private void addBadge(View targetView, int realIndex) {
        if (targetView != null){
            QBadgeView qBadgeView = new QBadgeView(getContext());
            // The badge is bound to the whole row, so it is shifted by one slot plus one gap per
            // index: index 2 with 90 px slots and 20 px gaps gives 220.
            float spaceDP = (childWidth + childSpace) * realIndex;
            qBadgeView.bindTarget(targetView).setBadgeText("拼主").setGravityOffset(spaceDP, 0,false)
                    .setBadgeGravity(Gravity.TOP | Gravity.START).setStroke(getResources().getColor(ResourceIds.color.white), 1f, true)
                    .setBadgeTextSize(9, true).setShowShadow(false)
                    .setBadgeBackgroundColor(getResources().getColor(ResourceIds.color.red_ff5200));
            founderBadges.add(qBadgeView);
        }
    }

    public void setChildGravity(int gravity) {
        // Positions the scroll view inside this layout, not the slots within the row.
        this.setGravity(gravity);
        this.invalidate();
    }
}
