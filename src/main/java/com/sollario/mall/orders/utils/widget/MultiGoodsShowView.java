/*
 * Shows a row of product thumbnails that fits a fixed-width list, plus a "more" label, using child
 * 0 as the image row and child 1 as the label. onMeasure calls updateSize to resolve both children
 * and their measured widths. layoutImages then works out how many images of imgSize with imgMargin
 * gaps fit in listWidth and rebuilds the row from skuList. This happens only while viewWidth or
 * listWidth is zero or less.
 */
package com.sollario.mall.orders.utils.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.image.NinePatchLoader;
import com.sollario.mall.orders.OrdersResources;
import com.sollario.mall.orders.model.entity.SkuListObject;

import java.util.List;

public class MultiGoodsShowView extends LinearLayout {

    private Context context;
    private int viewWidth;         //视图宽度
    private int viewHeight;         //视图高度
    private int listWidth;             //列表宽度
    private int moreViewWidth;         //more 占位宽度
    private TextView moreView;
    private String moreText;
    private List<SkuListObject> skuList;
    private boolean moreHidden = true;   //为true时固定显示more
    private LinearLayout listLayout;   //商品列表
    private boolean clickEnabled = true;  //可点击
    private int imgSize;
    private int imgMargin;
    /**
     * Images that fit in listWidth after the last layoutImages run; it may exceed the skuList
     * size, and it is 0 until a run gets past its early-return checks.
     */
    private int count =  0;

    public MultiGoodsShowView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiGoodsShowView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public int getTotalCount() {
        return count;
    }

    private void init(Context context) {
        if (isInEditMode())
            return;
        Logger.info("MultiGoodsShowView", "init  : =======================================");
        this.context = context;
        // Before the first measure pass the measured sizes read here are 0, so the real values
        // arrive through onMeasure.
        updateSize();
    }

    public void updateSize() {
        Logger.info("MultiGoodsShowView", "intSize  : =======================================");
        viewWidth = getMeasuredWidth();
        Logger.info("MultiGoodsShowView", "width  : " + viewWidth);
        viewHeight = getMeasuredHeight();
        Logger.info("MultiGoodsShowView", "height  : " + viewHeight);
        listLayout = (LinearLayout) getChildAt(0);
        // listWidth is captured only once: after it becomes positive, later calls keep the first
        // measured width of the list even if the list is resized.
        if (listLayout != null && listWidth <= 0) {
            listWidth = listLayout.getMeasuredWidth();
            Logger.info("MultiGoodsShowView", "list_width  : " + listWidth);
        } else {
            Logger.info("MultiGoodsShowView", "child 0 is null");
        }
        moreView = (TextView) getChildAt(1);
        if (moreView != null) {
            moreView.setText(moreText);
            moreViewWidth = moreView.getMeasuredWidth();
            moreView.invalidate();
            Logger.info("MultiGoodsShowView", "endView_width  : " + moreViewWidth);
        } else {
            Logger.info("MultiGoodsShowView", "child 1 is null");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.info("MultiGoodsShowView", "onMeasure  : ");
        // Widths of zero or less mean the children were not measured yet; once both are positive,
        // later measure passes skip the rebuild.
        if (viewWidth <= 0 || listWidth <= 0) {
            remeasure();
        }
    }

    private void remeasure() {
        updateSize();
        layoutImages();
    }

    /**
     * 设置more的文字
     */
    public void setMoreTxt(String txt) {
        Logger.info("MultiGoodsShowView", "setMoreTxt  : " + txt);
        // Kept in a field so updateSize and layoutImages can apply it to the label when the label
        // is resolved later.
        this.moreText = txt;
        if (moreView != null)
            moreView.setText(moreText);

    }

    private void layoutImages() {
        // Without a positive width or any items there is nothing to fit, and count keeps its
        // previous value.
        if (viewWidth <= 0 || listWidth <= 0 || skuList == null || skuList.size() <= 0) {
            return;
        }

        if (moreView != null)
            moreView.setText(moreText);

        count = 1;
        int multiImg;

        //计算列表宽度内最多能放下的图片数
        do {
            // Width of count images with count-1 gaps; with imgSize 60, imgMargin 10 and listWidth
            // 200 the loop tries 60, 130 and 200, then 270 overflows and count ends at 3.
            multiImg = imgSize * count + (count - 1) * imgMargin;
            Logger.info("MultiGoodsShowView", "multiImg  : " + multiImg);
            // If both size and margin are zero or less the total never grows past listWidth, so
            // this check stops the loop with count 0.
            if (multiImg > listWidth || (imgSize <= 0 && imgMargin <= 0)) {
                count--;
                break;
            }
            count++;
        } while (true);

        Logger.info("MultiGoodsShowView", "count  : " + count);

        // When moreHidden is false the label shows only if there are more items than fit, e.g. 5
        // items with count 3.
        if (!moreHidden) {
            if (count < skuList.size()) {
                if (moreView != null) {
                    moreView.setVisibility(VISIBLE);
                    VdsAgent.onSetViewVisibility(moreView, VISIBLE);
                }
            } else {
                if (moreView != null) {
                    moreView.setVisibility(GONE);   //没有更多了
                    VdsAgent.onSetViewVisibility(moreView, GONE);
                }
            }
        } else {
            if (moreView != null) {
                moreView.setVisibility(VISIBLE);
                VdsAgent.onSetViewVisibility(moreView, VISIBLE);
            }
        }

        //清空列表
        if (listLayout != null) {
            listLayout.removeAllViews();
            //设置大小
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(listWidth, imgSize);
            listLayout.setLayoutParams(llParams);
            int allCount = count > skuList.size() ? skuList.size() : count;
            for (int i = 0; i < allCount; i++) {                //count可能大于skuList.size()

                ImageView imgView = new ImageView(getContext());
                LayoutParams params = new LayoutParams(imgSize, imgSize);
                // The margin goes only before the second and later images, matching the (count -
                // 1) gaps in the fit calculation.
                if (i > 0) {
                    params.setMargins(imgMargin, 0, 0, 0);
                }
                imgView.setLayoutParams(params);
                imgView.setBackgroundColor(getResources().getColor(OrdersResources.ColorRes.gray_f9f9f9));
                NinePatchLoader.getGlideLoader().display(imgView, skuList.get(i).getImgUrl(), OrdersResources.DrawableRes.img_default_2, ImageView.ScaleType.FIT_CENTER);
                listLayout.addView(imgView);
            }

        }
        // The listener's only shown action is the tracker call; registering it also makes this
        // view clickable.
        if (clickEnabled)
            this.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                }
            });

    }
}
