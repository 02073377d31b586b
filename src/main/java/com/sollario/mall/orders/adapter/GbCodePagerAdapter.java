/*
 * Builds ViewPager pages from a list of GbCodeListBean entries, all drawn under one shared
 * codeStatus. Statuses 1 to 4 show the failure panel with a status-specific icon; any other value
 * shows a QR code made from the entry's qrCode string. setData sets the list, the status and the
 * canOpenDetail flag together and makes the pager recount. When canOpenDetail is true, tapping a
 * QR code opens GbCodeActivity with the whole list and the tapped index.
 */
package com.sollario.mall.orders.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensarix.baselibrary.base.eventNotification.ImmediateNotifier;
import com.sollario.mall.base.utils.EventType;
import com.sollario.mall.base.utils.ListUtils;
import com.sollario.mall.base.utils.StringUtils;
import com.sollario.mall.base.utils.helpers.ImageUtils;
import com.sollario.mall.orders.OrdersResources;
import com.sollario.mall.orders.activity.GbCodeActivity;
import com.sollario.mall.orders.model.entity.GbCodeListBean;

import java.io.Serializable;
import java.util.List;

public class GbCodePagerAdapter extends PagerAdapter {
    private Context context;

    private List<GbCodeListBean> codes;

    private boolean canOpenDetail;

    /**
     * Applies to every page; values 1 to 4 select a failure layout and any other value selects the
     * QR layout.
     */
    private int codeStatus;

    public GbCodePagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GbCodeListBean> codes, int codeStatus, boolean canOpenDetail) {
        this.codes = codes;
        this.codeStatus = codeStatus;
        this.canOpenDetail = canOpenDetail;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list still gives one page, so a status-only layout can be shown; with the default
        // status that page has no QR image. An empty list gives no pages.
        return codes == null ? 1 : codes.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(context).inflate(OrdersResources.LayoutRes.item_gb_code, container, false);
        LinearLayout llGbFail = (LinearLayout) view.findViewById(OrdersResources.IdRes.llGbFail);

        LinearLayout llCodeBack = (LinearLayout) view.findViewById(OrdersResources.IdRes.llCodeBack);
        ImageView ivGbIcon = (ImageView) view.findViewById(OrdersResources.IdRes.ivGbIcon);
        TextView tvGbErrorInfo = (TextView) view.findViewById(OrdersResources.IdRes.tvGbErrorInfo);

        LinearLayout llCode = (LinearLayout) view.findViewById(OrdersResources.IdRes.llCode);
        // With two or more codes, the code layout and the failure layout are centred horizontally
        // and pushed down by the dp40 dimension.
        if (ListUtils.isNotEmpty(codes) && codes.size() > 1) {//N张兑换码的情况
            llCode.setGravity(Gravity.CENTER_HORIZONTAL);
            llCode.setPadding(0, (int) context.getResources().getDimension(OrdersResources.DimenRes.dp40), 0, 0);
            llGbFail.setGravity(Gravity.CENTER_HORIZONTAL);
            llGbFail.setPadding(0, (int) context.getResources().getDimension(OrdersResources.DimenRes.dp40), 0, 0);
        }

        switch (codeStatus) {
            // Statuses 1 and 2 differ only in their icon, and both hide the error text.
            case 1:
                llGbFail.setVisibility(View.VISIBLE);
                ivGbIcon.setImageResource(OrdersResources.DrawableRes.icon_tuikuan);
                tvGbErrorInfo.setVisibility(View.GONE);
                break;
            case 2:
                llGbFail.setVisibility(View.VISIBLE);
                ivGbIcon.setImageResource(OrdersResources.DrawableRes.icon_has_show);
                tvGbErrorInfo.setVisibility(View.GONE);
                break;
            case 3:
                llGbFail.setVisibility(View.VISIBLE);
                ivGbIcon.setImageResource(OrdersResources.DrawableRes.icon_refresh);
                tvGbErrorInfo.setText("刷新重新获取二维码");

                // Tapping the refresh panel posts Scene_updateGbCode at once with a null payload
                // and does nothing else here.
                llGbFail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImmediateNotifier.getInstance().notifyImmediate(EventType.Scene_updateGbCode, (Object) null);
                    }
                });
                break;
            case 4:
                llGbFail.setVisibility(View.VISIBLE);
                ivGbIcon.setImageResource(OrdersResources.DrawableRes.icon_not_support);
                tvGbErrorInfo.setText("抱歉，影院正在改造中\n暂不支持扫码入场");
                // Status 4 also paints the code background white behind its message.
                llCodeBack.setBackgroundColor(context.getResources().getColor(OrdersResources.ColorRes.white));
                break;
            default:
                ImageView ivGbCode = (ImageView) view.findViewById(OrdersResources.IdRes.ivCode);
                //设置二维码
                if (null != codes) {
                    // position indexes the list directly; getCount equals codes.size() whenever
                    // codes is non-null.
                    final GbCodeListBean bean = codes.get(position);
                    // An empty qrCode leaves the image blank, but the tap handler is still
                    // attached.
                    if (StringUtils.isNotEmpty(bean.getQrCode())) {
                        ivGbCode.setImageBitmap(ImageUtils.createQrCode(bean.getQrCode() + "", (int) context.getResources().getDimension(OrdersResources.DimenRes.dp150)));
                    }
                    ivGbCode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // canOpenDetail and codes are read from the fields at tap time, so a
                            // later setData also changes what existing pages do.
                            if (canOpenDetail) {
                                try {
                                    Intent intent = new Intent(context, GbCodeActivity.class);
                                    intent.putExtra("Key_dataList", (Serializable) codes);
                                    intent.putExtra("Key_curIndex", position);
                                    // NEW_TASK lets the activity start when context is not an
                                    // Activity.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    });
                }
                break;
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, as returned from instantiateItem.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
