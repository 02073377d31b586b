/*
 * Renders a cinema's goods as rows with picture, joined descriptions, price, an optional label,
 * and minus/plus buttons around the chosen count. The caller fills it through setGoods,
 * setSelectedGoods, setPreferLabels and setCutListener; none of these calls notifyDataSetChanged,
 * so the caller refreshes the list itself. Counts come from selectedGoods when it has items,
 * otherwise from AppDataStore's goods list. Taps never change counts here: unless the adapter is
 * read-only, they go to the AddCutListener with the row's holder, a delta of -1 or 1, and the
 * good.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.listener.AddCutListener;
import com.rensarix.maizuo.main.app.AppDataStore;
import com.rensarix.maizuo.main.app.MaizuoApplicationLike;
import com.rensarix.maizuo.ob.responseOb.CinemaGoodInfo;
import com.rensarix.maizuo.ob.responseOb.SnakePreferLabel;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.PriceFormatter;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.List;

public class GoodsAdapter extends BaseAdapter {

	private List<CinemaGoodInfo> goods;
	/**
	 * Package-private, unlike the other fields, and read only by getBuyCount to find how many of
	 * each good is chosen.
	 */
	List<CinemaGoodInfo> selectedGoods;
	/**
	 * Matched to goods by goods id in showPreferLabel, which runs only when the cinema is not
	 * isTypeSix.
	 */
	private List<SnakePreferLabel> preferLabels;//商品价签
	private AddCutListener cutListener;
	private Context context;
	/**
	 * When true, both buttons keep their plain backgrounds and taps only show a toast.
	 */
	private boolean readOnly = false;
	private MaizuoApplicationLike app;
	private String cinemaId;

	/**
	 * Caches a row's views in the row's tag; countView and the two buttons are public, so code
	 * that receives this holder through AddCutListener can reach them.
	 */
	public class GoodsHolder {
		private ImageView bottomLine;
		private ImageView picView;
		private TextView nameView;
		private TextView descView;
		public TextView countView;
		public Button minusButton;
		public Button addButton;
		private TextView priceView;
		private TextView flagView;
	}

	public GoodsAdapter(Context context, MaizuoApplicationLike app, String cinemaId, boolean readOnly) {
		this.context = context;
		this.cinemaId = cinemaId;
		this.app = app;
		this.readOnly = readOnly;
	}

	public void setGoods(List<CinemaGoodInfo> goods) {
		this.goods = goods;
	}
	
	public void setSelectedGoods(List<CinemaGoodInfo> selectedGoods) {
		this.selectedGoods = selectedGoods;
	}
	
	public void setPreferLabels(List<SnakePreferLabel> preferLabels) {
		this.preferLabels = preferLabels;
	}

	public void setCutListener(AddCutListener cutListener) {
		this.cutListener = cutListener;
	}

	@Override
	public int getCount() {
		return (null != goods && goods.size() > 0) ? goods.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null != goods ? goods.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return null != goods ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			// getItem returns null only when goods is null, and in that case a null view is
			// returned.
			final CinemaGoodInfo good = (CinemaGoodInfo) getItem(position);
			if (good == null) {
				convertView = null;
			} else {
				final GoodsHolder holder;
				if (convertView == null) {
					holder = new GoodsHolder();
					convertView = View.inflate(context, R.layout.include_goods, null);
					holder.picView = (ImageView) convertView.findViewById(R.id.img_good);
					holder.nameView = (TextView) convertView.findViewById(R.id.tv_good_name);
					holder.descView = (TextView) convertView.findViewById(R.id.tv_good_desc);
					holder.priceView = (TextView) convertView.findViewById(R.id.good_price);
					holder.flagView = (TextView) convertView.findViewById(R.id.tv_good_flag);
					holder.minusButton = (Button) convertView.findViewById(R.id.btn_good_minus);
					holder.addButton = (Button) convertView.findViewById(R.id.btn_good_add);
					holder.countView = (TextView) convertView.findViewById(R.id.tv_good_count);
					holder.bottomLine = (ImageView) convertView.findViewById(R.id.line_bottom);
					convertView.setTag(holder);
				} else {
					holder = (GoodsHolder) convertView.getTag();
				}
				// Only the last row hides its bottom divider; with 3 goods, only position 2 hides
				// it.
				if (position == getCount() - 1) {
					holder.bottomLine.setVisibility(View.GONE);
				} else {
					holder.bottomLine.setVisibility(View.VISIBLE);
				}
				// Reset on every bind because rows are recycled; showPromoLabel or showPreferLabel
				// below may show it again.
				holder.flagView.setVisibility(View.GONE);
				holder.nameView.setText(good.getGoodsName());
				
				// Descriptions are joined with commas, so {"Large", "Iced"} gives "Large,Iced";
				// with no descriptions, the text is cleared so a recycled row drops the old text.
				if (null != good.getDescs() && good.getDescs().length > 0) {
					String desc = "";
					for (String string : good.getDescs()) {
						if (!StringUtil.isEmpty(desc)) {
							desc += ",";
						}
						desc += string;
					}
					holder.descView.setText(desc);
				} else {
					holder.descView.setText("");
				}

				// Without a picture URL, the default good image is set directly, so a recycled row
				// does not keep the previous good's picture.
				if(null != good.getGoodExtInfo() && !StringUtil.isEmpty(good.getGoodExtInfo().getPicUrl())){
					ImageLoaderManager.getInstance().displayImageSized(holder.picView, good.getGoodExtInfo().getPicUrl(),
							(int)context.getResources().getDimension(R.dimen.px108), R.drawable.bg_loadding, R.drawable.iv_good_img);
				}else{
					holder.picView.setImageResource(R.drawable.iv_good_img);
				}
				
				// The label source depends on the cinema: isTypeSix cinemas use the good's own
				// promotion label, and other cinemas look up preferLabels by goods id.
				if (MaizuoUtils.getInstance().isTypeSix(cinemaId)) {
					showPromoLabel(holder.flagView, good);
				} else {
					showPreferLabel(holder.flagView, good);
				}
				
				holder.priceView.setText("¥" + PriceFormatter.fenToYuan(good.getPrice()));

				// A count of 0 or less keeps bg_minus_green and a count of 1 or more switches to
				// bg_minus_green_f; when editable, the add button is always bg_add_green_f.
				int buyCount = getBuyCount(good.getGoodsId());

				if(readOnly){
					holder.minusButton.setBackgroundResource(R.drawable.bg_minus_green);
					holder.addButton.setBackgroundResource(R.drawable.bg_add_green);
				}else{
					if (buyCount <= 0) {
						holder.minusButton.setBackgroundResource(R.drawable.bg_minus_green);
					} else {
						holder.minusButton.setBackgroundResource(R.drawable.bg_minus_green_f);
					}
					holder.addButton.setBackgroundResource(R.drawable.bg_add_green_f);
				}
				holder.countView.setText("" + buyCount);

				// holder and good are final, so each listener captures this bind's values;
				// listeners are replaced on every bind, so a recycled row never acts on an earlier
				// good.
				holder.minusButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(readOnly){
							Toast.makeText(context, "待支付订单不能修改商品信息", Toast.LENGTH_SHORT).show();
						}else if (cutListener != null) {
							cutListener.onAddCut(holder, -1, good);
						}
					}
				});
				holder.addButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(readOnly){
							Toast.makeText(context, "待支付订单不能修改商品信息", Toast.LENGTH_SHORT).show();
						}else if (cutListener != null) {
							cutListener.onAddCut(holder, 1, good);
						}
					}
				});
			}

		return convertView;
	}
	
	/**
	 * 获取已选商品个数
	 * @param goodsId
	 */
	private int getBuyCount(String goodsId){
		// The first entry whose type equals CinemaGoodInfo.goodsTypeTag and whose id matches wins;
		// entries of other types with the same id are skipped, and no match leaves 0.
		int buyCount = 0;
		
		if (!StringUtil.isEmpty(goodsId)) {
			if (null != selectedGoods && selectedGoods.size() > 0) {
				for (CinemaGoodInfo good : selectedGoods) {
					if (null != good && CinemaGoodInfo.goodsTypeTag.equals(good.getGoodsType()) && goodsId.equals(good.getGoodsId())) {
						buyCount = good.getBuycount();
						break;
					}
				}
			}else if(null != AppDataStore.getInstance().getGoodsList() && AppDataStore.getInstance().getGoodsList().size() > 0){
				for (CinemaGoodInfo good : AppDataStore.getInstance().getGoodsList()) {
					if (null != good && CinemaGoodInfo.goodsTypeTag.equals(good.getGoodsType()) && goodsId.equals(good.getGoodsId())) {
						buyCount = good.getBuycount();
						break;
					}
				}
			}
		}
		
		return buyCount;
	}
	
	/**
	 * 商品带有xmpType为1的促销标签时，使用商品的label字段值作为展示的标签值
	 * @param flagView
	 * @param good
	 */
	private void showPromoLabel(TextView flagView, CinemaGoodInfo good) {
		// The flag is shown only when the attached SnakePreferLabel has xmpType "1" and non-empty
		// label text; the text shown is the good's own getLabel value, not the attached label's.
		if (null != flagView && null != good) {
			if (null != good.getSnakePreferLabel() && good.getSnakePreferLabel().getXmpType().equals("1") && !StringUtil.isEmpty(good.getSnakePreferLabel().getLabel())) {
				flagView.setVisibility(View.VISIBLE);
				flagView.setText(good.getLabel());
			}else {
				flagView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 按商品ID匹配价签并显示
	 * 
	 * @param flagView
	 * @param good
	 */
	private void showPreferLabel(TextView flagView, CinemaGoodInfo good) {
		if (null != flagView && null != good) {
			// When preferLabels has items, the flag stays as getView left it (hidden) unless a
			// label with the same goods id is found; the first match wins.
			if (null != preferLabels && preferLabels.size() > 0) {
				for (SnakePreferLabel label : preferLabels) {
					if (null != label && !StringUtil.isEmpty(label.getGoodsId())) {
						if (label.getGoodsId().equals(good.getGoodsId())) {
							flagView.setVisibility(View.VISIBLE);
							flagView.setText(label.getLabel());
							break;
						}
					}
				}
			}else{
				flagView.setVisibility(View.GONE);
			}
		}
	}

}
