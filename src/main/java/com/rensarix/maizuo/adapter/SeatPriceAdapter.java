/*
 * Binds seat-section prices to legend items, each a price text with a color swatch from the
 * section's SeatColor. At most ten items are shown, and the tenth becomes "其它" when there are more
 * sections. A single section hides both text and swatch.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.SectionPrice;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.view.seat.SeatColor;

import java.util.ArrayList;
import java.util.List;

public class SeatPriceAdapter extends BaseAdapter {
	private Context context;
	private List<SectionPrice> prices;

	public SeatPriceAdapter(Context context, List<SectionPrice> prices) {
		this.context = context;
		this.prices = new ArrayList<SectionPrice>();
		this.prices.addAll(prices);
	}

	// 最多显示10项，超出部分以“其它”表示
	@Override
	public int getCount() {
		// The count is capped at ten. For example, 12 prices give 10 items and 7 prices give 7.
		return prices == null ? 0 : prices.size() <= 10 ? prices.size() : 10;
	}

	@Override
	public Object getItem(int position) {
		return prices == null ? null : prices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return prices == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SectionPrice price = prices.get(position);
		View view = null;
		if (prices == null) {
			return view;
		} else {
			PriceViewHolder holder = null;
			if (convertView == null) {
				holder = new PriceViewHolder();
				convertView = View.inflate(context,
						R.layout.item_catergory_select_seat_price, null);
				holder.tvSeatPrice = (TextView) convertView
						.findViewById(R.id.tv_seat_price);
				holder.ivSeatPrice = (ImageView) convertView
						.findViewById(R.id.iv_seat_price);
				convertView.setTag(holder);
			} else {
				holder = (PriceViewHolder) convertView.getTag();
			}
			// Since the count stops at ten, this branch only matches position 9. With 12 prices,
			// items 0–8 show prices and item 9 shows "其它".
			if (prices.size() > 10 && position >= 9) {
				holder.tvSeatPrice.setText("其它");
			} else if (prices.size() == 1) {
				holder.tvSeatPrice.setVisibility(View.GONE);
			} else {
				holder.tvSeatPrice.setText(PriceFormatter.fenToYuan(price.getPrice()) + "元");
			}
			// With several prices, each swatch uses its own section color's background drawable,
			// and a single price hides the swatch.
			if (prices.size() > 1) {
				holder.ivSeatPrice.setBackgroundDrawable(context.getResources()
						.getDrawable(price.getColor().getBackground()));
			} else if (prices.size() == 1) {
				holder.ivSeatPrice.setVisibility(View.GONE);
			} else {
				holder.ivSeatPrice.setBackgroundDrawable(context.getResources()
						.getDrawable(SeatColor.DefaultColor.getBackground()));
			}
		}
		return convertView;
	}

	private class PriceViewHolder {
		TextView tvSeatPrice;
		ImageView ivSeatPrice;
	}
}
