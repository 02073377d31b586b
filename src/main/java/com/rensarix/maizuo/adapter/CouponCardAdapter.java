/*
 * Binds each coupon card in a list to a row showing its type label, face value, rule text, expiry,
 * and collapsible limits on city, cinema, film, payment method and start time. getView inflates or
 * reuses a row through a ViewHolder tag, then refills every view from the CouponCardInfo, because
 * a recycled row still shows the previous card's state. Whether a card is expanded is stored in
 * the card's open flag, and a detail tap rewrites all flags and refreshes the list so that tap
 * leaves at most one card open. When opened from order confirmation, a use/cancel toggle tracks
 * one selected card through selectedCardId and selectedUseText and reports choices to the owning
 * CouponcardActivity.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.main.CardSupportInfoActivity;
import com.rensarix.maizuo.main.CouponcardActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.ob.responseOb.CouponCardInfo;
import com.rensarix.maizuo.utils.DateUtils;
import com.rensarix.maizuo.utils.MaizuoUtils;
import com.rensarix.maizuo.utils.OrderUtils;
import com.rensarix.maizuo.utils.StringUtil;

import java.util.List;

public class CouponCardAdapter extends BaseAdapter {
	private List<CouponCardInfo> cards;
	private Context context;
    private CouponcardActivity activity;
	/**
	 * Text view of the row currently marked as selected, shared across rows so that choosing
	 * another card can reset the old row's label; null when none is marked.
	 */
	private TextView selectedUseText;
	/**
	 * Card id chosen before the list was shown; rows whose card id equals it render as selected.
	 * Inside this adapter it is only cleared (on cancel), never set to a newly chosen card.
	 */
	private String selectedCardId;
	
	/**
	 * True only when the from argument equals "OrderConfirmActivity"; it decides whether rows show
	 * the use/cancel control at all.
	 */
	private boolean fromOrderConfirm;
	
	public void setSelectedCardId(String selectedCardId) {
		this.selectedCardId = selectedCardId;
	}

	/**
	 * The activity serves both as Context for inflation and as the target for starting detail
	 * screens and receiving selection callbacks.
	 */
	public CouponCardAdapter(CouponcardActivity activity, List<CouponCardInfo> cards,String from) {
        this.activity=activity;
    	this.cards =cards;
		this.context = activity;
		selectedUseText = null;
		fromOrderConfirm = "OrderConfirmActivity".equals(from);
	}
	/**
	 * Cached child views of one row, stored as the row's tag so findViewById runs only when a row
	 * is first inflated.
	 */
	class ViewHolder {
		LinearLayout inflateRoot;
		LinearLayout cardLayout;
		LinearLayout titleLayout;
		LinearLayout startTimeLayout;
		LinearLayout filmLayout;
		LinearLayout payLimitLayout;
		LinearLayout detailLayout;
		LinearLayout waveLayout;
		LinearLayout useLayout;
		LinearLayout detailButton;
		TextView  amountText;
		TextView infoText;
		TextView dateText;
		TextView  typeText;
		TextView cityText;
		TextView cityDetailText;
		TextView cinemasText;
		TextView cinemasDetailText;
		TextView startTimeText;
		TextView filmText;
		TextView filmDetailText;
		TextView payLimitText;
		ImageView  expandImage;
		TextView useText;
	}

	/**
	 * Returns null when the card at position is null. Every branch below sets visibility or text
	 * explicitly, so any new field added to the row must also be reset here or recycled rows will
	 * show stale data.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CouponCardInfo cardInfo = cards.get(position);
		if (cardInfo==null) {
			return null;
		}
		final ViewHolder holderRef;
		if (null == convertView) {
			holderRef = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.inflate_radio_xianjinka, null);
			holderRef.inflateRoot = (LinearLayout) convertView.findViewById(R.id.ll_inflate_radio_xianjinka);
			holderRef.cardLayout = (LinearLayout) convertView.findViewById(R.id.rl_xianjinka);
			holderRef.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_xianjinka_title);
			holderRef.startTimeLayout = (LinearLayout) convertView.findViewById(R.id.ll_xianjinka_startTime);
			holderRef.filmLayout = (LinearLayout) convertView.findViewById(R.id.ll_cashcardfilm);
			holderRef.payLimitLayout = (LinearLayout) convertView.findViewById(R.id.ll_paylimit);
			holderRef.waveLayout = (LinearLayout) convertView.findViewById(R.id.ll_wave);
			holderRef.detailButton = (LinearLayout) convertView.findViewById(R.id.btn_detail);
			holderRef.amountText = (TextView) convertView.findViewById(R.id.xianjinka_amount);
			holderRef.infoText = (TextView) convertView.findViewById(R.id.xianjinka_info);
			holderRef.dateText = (TextView) convertView.findViewById(R.id.xianjinka_dateline);
			holderRef.expandImage = (ImageView) convertView.findViewById(R.id.iv_expand_limit);
			holderRef.useLayout = (LinearLayout) convertView.findViewById(R.id.ll_use);
			holderRef.useText = (TextView) convertView.findViewById(R.id.tv_use);
			holderRef.detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_xianjinka_detials);
			holderRef.cityText = (TextView) convertView.findViewById(R.id.xianjinka_city);
			holderRef.cityDetailText = (TextView) convertView.findViewById(R.id.xianjinka_city_detial);
			holderRef.cinemasText = (TextView) convertView.findViewById(R.id.xianjinka_cinemas);
			holderRef.cinemasDetailText = (TextView) convertView.findViewById(R.id.xianjinka_cinemas_detail);
			holderRef.startTimeText = (TextView) convertView.findViewById(R.id.xianjinka_startTime);
			holderRef.typeText = (TextView) convertView.findViewById(R.id.tv_xianjinka_type);
			holderRef.filmText = (TextView) convertView.findViewById(R.id.cashcard_film);
			holderRef.filmDetailText = (TextView) convertView.findViewById(R.id.cashcard_film_detail);
			holderRef.payLimitText = (TextView) convertView.findViewById(R.id.txt_paylimit);
			
			convertView.setId(position);
			convertView.setTag(holderRef);
		} else {
		    holderRef = (ViewHolder) convertView.getTag();
		}
		//1显示名字
		holderRef.typeText.setText(getCardTypeLabel(cardInfo.getFitGoodsType()));
        
		//2显示背景图
		holderRef.waveLayout.setBackgroundDrawable(MaizuoUtils.createTiledDrawable(context.getResources(), R.drawable.bg_wave_rotate));
	      
        // The first row gets a top padding equal to its bottom padding; later rows get zero top
        // padding, so adjacent rows do not double the gap between them.
        if(position==0){
        	holderRef.inflateRoot.setPadding(holderRef.inflateRoot.getPaddingLeft(), holderRef.inflateRoot.getPaddingBottom(), 
        			holderRef.inflateRoot.getPaddingRight(), holderRef.inflateRoot.getPaddingBottom());
        } else{
        	holderRef.inflateRoot.setPadding(holderRef.inflateRoot.getPaddingLeft(), 0, 
        			holderRef.inflateRoot.getPaddingRight(), holderRef.inflateRoot.getPaddingBottom());
        }
        
        // 是否开启适用规则明细
        if(StringUtil.isEmpty(cardInfo.getOpenFlag())){
        	// An empty or unrecognised open flag means collapsed; only the exact value "isopen"
        	// expands the detail area and flips the arrow up.
        	holderRef.detailLayout.setVisibility(View.GONE);
        	holderRef.expandImage.setImageResource(R.drawable.iv_arrow_down);
        } else{
        	if("isopen".equals(cardInfo.getOpenFlag())){
        		holderRef.detailLayout.setVisibility(View.VISIBLE);
            	holderRef.expandImage.setImageResource(R.drawable.iv_arrow_up);
        	} else{
        		holderRef.detailLayout.setVisibility(View.GONE);
        		holderRef.expandImage.setImageResource(R.drawable.iv_arrow_down);
        	}
        }
        
		// 3显示价格 金额
        bindCardValueText(cardInfo,holderRef.amountText,holderRef.infoText);
		
		//4有效期
		if(cardInfo.getDeadLine()!=null && !"0".equals(cardInfo.getDeadLine())){
			try{
				String expDateLine = "有效期: "+ DateUtils.formatTimestamp(Long.parseLong(cardInfo.getDeadLine()), "yyyy.MM.dd");
				holderRef.dateText.setText(expDateLine);
			} catch(NumberFormatException e){
				holderRef.dateText.setText("");
				e.printStackTrace();
			}
		} else{
			holderRef.dateText.setText("");
		}
		
		// 设置适用影院城市 影院 开始时间 电影 支付方式
		holderRef.cityDetailText.setVisibility(View.GONE);
		// Hide all three detail links first; each branch below re-shows only the ones that have an
		// id list to open.
		holderRef.cinemasDetailText.setVisibility(View.GONE);
		holderRef.filmDetailText.setVisibility(View.GONE);

		// Empty or "0" means every city and "-1" means unusable; anything else is a pipe-separated
		// id list, e.g. "12|34|56" shows a count of 3.
		if (!StringUtil.isEmpty(cardInfo.getCityID()) && !"0".equals(cardInfo.getCityID())){
			if("-1".equals(cardInfo.getCityID())){
				// 设置适用城市
				holderRef.cityText.setText("不可使用");
			} else{
				holderRef.cityDetailText.setVisibility(View.VISIBLE);
				// 设置适用城市
				String []cityIds = cardInfo.getCityID().split("\\|");
				holderRef.cityText.setText(Html.fromHtml("适用于<font color=\"#e36f0d\">"+cityIds.length+"</font>个城市"));
				// The listener captures this row's final cardInfo, so the detail screen receives
				// this card's raw city id string.
				holderRef.cityDetailText.setOnClickListener(new View.OnClickListener() {
					
					@Override
					@Instrumented
					public void onClick(View v) {
						VdsAgent.onClick(this, v);
						Intent intent = new Intent(context, CardSupportInfoActivity.class);
						intent.putExtra("cityIds", cardInfo.getCityID());
						intent.putExtra("type", CardSupportInfoActivity.TYPE_ONLY_CARRY_CITYIDS);
						activity.startActivity(intent);
					}
				});
			}
		} else{
			//适用于所有城市
			holderRef.cityText.setText("适用于所有城市");
		}
		// 设置影院
		if ("0".equals(cardInfo.getCinemaID())){
			//适用于所有影院
			holderRef.cinemasText.setText("适用于所有影院");
		} else if("-1".equals(cardInfo.getCinemaID())){
			// Unlike the city check, an empty cinema id falls through to the last branch and reads
			// as no usable cinema rather than all cinemas.
			holderRef.cinemasText.setText("不可使用");
		} else if (!StringUtil.isEmpty(cardInfo.getCinemaID())) {
			// 设置适用影院
			holderRef.cinemasDetailText.setVisibility(View.VISIBLE);
			// The count is the number of pipe-separated ids; the full string is what the detail
			// screen is given.
			String []cinemaIds = cardInfo.getCinemaID().split("\\|");
			holderRef.cinemasText.setText(Html.fromHtml("适用于<font color=\"#e36f0d\">"+cinemaIds.length+"</font>家影院"));
			holderRef.cinemasDetailText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Intent intent = new Intent(context, CardSupportInfoActivity.class);
					intent.putExtra("cinemaIds", cardInfo.getCinemaID());
					intent.putExtra("type", CardSupportInfoActivity.TYPE_ONLY_CARRY_CINEMAIDS);
					activity.startActivity(intent);
				}
			});
		} else{
			holderRef.cinemasText.setText("无适用影院");
		}
	  
		// 设置电影
		if (StringUtil.isEmpty(cardInfo.getFilmID()) || "0".equals(cardInfo.getFilmID())){
			holderRef.filmText.setText("适用于所有电影");
		} else{
			holderRef.filmDetailText.setVisibility(View.VISIBLE);
			String []filmIds = cardInfo.getFilmID().split("\\|");
			int filmSize = 1;
			// A value made only of separators, such as "|", splits to an empty array, so the count
			// falls back to 1.
			if(filmIds!=null && filmIds.length>0){
				filmSize=filmIds.length;
			}
			holderRef.filmText.setText(Html.fromHtml("适用于<font color=\"#e36f0d\">"+ filmSize +"</font>部电影"));
			holderRef.filmDetailText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Intent intent = new Intent(context, CardSupportInfoActivity.class);
					intent.putExtra("filmIds", cardInfo.getFilmID());
					intent.putExtra("type", CardSupportInfoActivity.TYPE_ONLY_CARRY_FILMIDS);
					activity.startActivity(intent);
				}
			});
		}
		
		// 支付方式
		if(StringUtil.isEmpty(cardInfo.getPayLimit())){
			holderRef.payLimitLayout.setVisibility(View.GONE);
		} else{
			// Codes are pipe-separated; e.g. "1|6|9" yields the names for 1 and 6 joined by "、",
			// and 9 is dropped as unknown.
			String[] payLimits = cardInfo.getPayLimit().split("\\|");
			String payTypeNames = buildPayTypeNames(payLimits);
			// If no code is recognised the builder returns an empty string and the whole payment
			// row is hidden.
			if(StringUtil.isEmpty(payTypeNames)){
				holderRef.payLimitLayout.setVisibility(View.GONE);
		    } else{
		    	holderRef.payLimitLayout.setVisibility(View.VISIBLE);
		    	payTypeNames = "适用于"+payTypeNames+"方式支付";
				holderRef.payLimitText.setText(payTypeNames);
		    }
		}
		
		// 设置开始时间
		if(cardInfo.getStartTime()==null || "".equals(cardInfo.getStartTime()) || "0".equals(cardInfo.getStartTime())){
			holderRef.startTimeLayout.setVisibility(View.GONE);
		} else{
			holderRef.startTimeLayout.setVisibility(View.VISIBLE);
			try{
				holderRef.startTimeText.setText(DateUtils.formatTimestamp(Long.parseLong(cardInfo.getStartTime()), "yyyy.MM.dd"));
			} catch(NumberFormatException e){
				holderRef.startTimeLayout.setVisibility(View.GONE);
			}
		}

		// Accordion toggle: clear every card's flag, then reopen this card only if its details
		// were collapsed, so tapping an open card closes it and tapping a closed one closes all
		// others. notifyDataSetChanged redraws all rows from the flags.
		holderRef.detailButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if(cards!=null && cards.size()>0){
					for(int i=0; i<cards.size(); i++){
						cards.get(i).setOpenFlag("");
					}
					if(holderRef.detailLayout.getVisibility()==View.GONE){
						cards.get(position).setOpenFlag("isopen"); 
					}
					notifyDataSetChanged();
				}
			}
		});
		
		// A row renders as selected only when its card id equals selectedCardId; it also becomes
		// the tracked selectedUseText so a later tap elsewhere can reset it.
		if(fromOrderConfirm){
			holderRef.useLayout.setVisibility(View.VISIBLE);
			//判断是否已被选中
			if(!StringUtil.isEmpty(selectedCardId)){
				if(selectedCardId.equals(cardInfo.getCardId())){
					selectedUseText = holderRef.useText;
					holderRef.useText.setText("取消");
				    holderRef.useText.setTextColor(activity.getResources().getColor(R.color.blue_35BFD0));
				} else{
					holderRef.useText.setText("使用");
		    		holderRef.useText.setTextColor(activity.getResources().getColor(R.color.orange_entity_Color));
				}
			} else{
				holderRef.useText.setText("使用");
	    		holderRef.useText.setTextColor(activity.getResources().getColor(R.color.orange_entity_Color));
			}
		} else{
			holderRef.useLayout.setVisibility(View.GONE);
		}
		
		// The listener is attached in all cases but acts only when opened from order confirmation.
		holderRef.useLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if(fromOrderConfirm){
					if(!StringUtil.isEmpty(selectedCardId)){
						// Tapping the selected card cancels it: both selection fields are cleared,
						// the activity is told to clear the coupon, and OrderUtils.orderFlag is
						// set before the label returns to the use state.
						if(selectedCardId.equals(cardInfo.getCardId())){
							selectedUseText = null;
							selectedCardId = null;
							activity.clearCouponDate();
							OrderUtils.orderFlag=true;
							holderRef.useText.setText("使用");
				    		holderRef.useText.setTextColor(activity.getResources().getColor(R.color.orange_entity_Color));
						} else{
							// Switching to another card first restores the previously tracked
							// row's label, then passes the new card to activity.button and tracks
							// this row instead.
							if(selectedUseText!=null){
								selectedUseText.setText("使用");
								selectedUseText.setTextColor(activity.getResources().getColor(R.color.orange_entity_Color));
							}
							activity.button(cardInfo);
							selectedUseText = holderRef.useText;
							holderRef.useText.setText("取消");
							holderRef.useText.setTextColor(activity.getResources().getColor(R.color.blue_35BFD0));
						}
					} else{
						// With no preselected id, the tapped row simply becomes the tracked
						// selection and its card goes to activity.button.
						selectedUseText = holderRef.useText;
						activity.button(cardInfo);
						holderRef.useText.setText("取消");
						holderRef.useText.setTextColor(activity.getResources().getColor(R.color.blue_35BFD0));
					}
				}
			}
		});
		
		
		
		return convertView;
	}
	
	public void setCards(List<CouponCardInfo> cards) {
		this.cards = cards;
	}

	@Override
	public int getCount() {
		// A null list counts as empty so the list view draws nothing.
		return cards == null ? 0 : cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards == null ? null : cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the position itself, not a card id.
		return cards == null ? 0 : position;
	}


    /**
     * Maps each known payment code to its display name in input order, separated by "、"; null or
     * unknown codes are skipped. Returns null for a null or empty array, and an empty string when
     * no code matches.
     */
    private String buildPayTypeNames(String[] payLimits){
		String names = null;
		if(payLimits!=null && payLimits.length>0){
			names = "";
			for(String payType: payLimits){
				if(payType!=null){
					if("1".equals(payType)){
						if(!StringUtil.isEmpty(names)){
							names += "、";
						}
						names += "支付宝";
					} else if("6".equals(payType)){
						if(!StringUtil.isEmpty(names)){
							names += "、";
						}
						names += "微信";
					} else if("7".equals(payType)){
						if(!StringUtil.isEmpty(names)){
							names += "、";
						}
						names += "百度";
					} else if("4".equals(payType)){
						if(!StringUtil.isEmpty(names)){
							names += "、";
						}
						names += "银联";
					} else if("2".equals(payType)){
						if(!StringUtil.isEmpty(names)){
							names += "、";
						}
						names += "财付通";
					} else if("100".equals(payType)){
						if(!StringUtil.isEmpty(names)){
							names += "、";
						}
						names += "邮政";
					}
				}
			}	
		}
		return names;
	}
	
	/**
	 * Card amounts are held as integer strings in hundredths and shown in whole units by integer
	 * division, e.g. "1550" becomes 15 with the remainder dropped. Unknown card types leave the
	 * detail line empty.
	 */
	private void bindCardValueText(CouponCardInfo cardInfo, TextView mainTextView, TextView subTextView){
		String first = cardInfo.getCardRemainValue();
		first = "" + Integer.parseInt(first)/100;
		
		String detail = "";
		String goodTypeName = getTicketTypeName(cardInfo.getFitGoodsType());
		int cardType = Integer.parseInt(cardInfo.getCardType()); // 卡类型 1-抵用、2-满额卡、3-折扣卡、4-限次卡
		switch (cardType) {
		case 1: // 抵用卡
			detail = "可抵扣"+(Integer.parseInt(cardInfo.getCardRemainValue())/100)+"元";
			break;
		case 2: // 满额卡
			if(StringUtil.isEmpty(goodTypeName)){
				goodTypeName = "订单";
			}
			// Threshold card: e.g. limit "5000" and permit "1000" with no goods name read as order
			// amount reaching 50, usable 10.
			detail = goodTypeName+"金额达"+Integer.parseInt(cardInfo.getLimitValue())/100+"元能用"+Integer.parseInt(cardInfo.getPermitValue())/100+"元";
			break;
		case 3: // 折扣卡
			detail = "每笔"+goodTypeName+"订单可抵扣"+Integer.parseInt(cardInfo.getPermitValue())/100+"元";
			break;
		case 4: // 限次卡
			if("0".equals(cardInfo.getFitGoodsType())){
				// For the count-limited type the limit value is a quantity, printed as is without
				// the division by 100; the unit word depends on whether goods type is 0, 6 or
				// another ticket type.
				detail = "每"+cardInfo.getLimitValue()+"份商品";
			} else if("6".equals(cardInfo.getFitGoodsType())){
				detail = "每"+cardInfo.getLimitValue()+"份";
				detail += goodTypeName;
			} else{
				detail = "每"+cardInfo.getLimitValue()+"张";
				detail += goodTypeName;
			}
			detail += "可抵扣"+Integer.parseInt(cardInfo.getPermitValue())/100+"元";
			break;
		default:
			break;
		}
		
		mainTextView.setText(first);
		subTextView.setText(detail);
	}
	
	/**
	 * Returns an empty string for null, empty, "0" or any unlisted code, so callers must supply
	 * their own fallback as the threshold case does.
	 */
	private String getTicketTypeName(String fitGoodsType){
		String typeName = "";
		if(!StringUtil.isEmpty(fitGoodsType) && !"0".equals(fitGoodsType)){
			try {
				if("1".equals(fitGoodsType)){//1-通兑票
					typeName += "" + "通兑票";
				} else if("11".equals(fitGoodsType)){//11-预售票
					typeName += "" + "预售票";
				} else if("2".equals(fitGoodsType)){//2-订座票
					typeName += "" + "订座票";
				} else if("12".equals(fitGoodsType) || "18".equals(fitGoodsType)){//12、18-包场票
					typeName += "" + "包场票";
				} else if("6".equals(fitGoodsType)){//6-观影小食
					typeName += "" + "观影小食";
				} else if("15".equals(fitGoodsType)){//15-预约票
					typeName += "" + "预约票";
				}
			} catch (Exception e) {}
		}
		return typeName;
	}
	
	/**
	 * Empty input gives the plain cash-coupon label; any other input gets the suffix, with a
	 * prefix only for listed codes, so an unknown code yields the bare suffix and "12" and "18"
	 * share the same prefix.
	 */
	private String getCardTypeLabel(String fitGoodsType){
		if(StringUtil.isEmpty(fitGoodsType)){
			return "现金券";
		}
		String label = "";
		try {
			if("0".equals(fitGoodsType)){//0-通用
				label += "通用";
			} else if("1".equals(fitGoodsType)){//1-通兑票
				label += "通兑";
			} else if("11".equals(fitGoodsType)){//11-预售票
				label += "预售";
			} else if("2".equals(fitGoodsType)){//2-订座票
				label += "订座";
			} else if("12".equals(fitGoodsType) || "18".equals(fitGoodsType)){//12、18-包场票
				label += "包场";
			} else if("6".equals(fitGoodsType)){//6-观影小食
				label += "观影小食";
			} else if("15".equals(fitGoodsType)){//15-预约票
				label += "预约";
			}
			label += "现金券";
		} catch (Exception e) {}
		
		return label;
	}
	
}
