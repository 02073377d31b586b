/*
 * Bundles five restriction lists for a card. Each setter keeps the List reference it receives and
 * each getter hands that same reference back, so edits to a returned list change this object's
 * state.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

public class LimitCondition implements Serializable{
	
	/**
	 * Fixed explicitly, so stored instances still deserialize after fields are added; change it
	 * only when old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = 5567461034071573929L;
	private List<FilmCountLimit> filmCountLimit; //场限次数
	private List<MovieLimit> filmLimit; //影片限制(场、次)
	private List<CardDayLimit> dayLimit; //限制日
	private List<PriceLimit> priceLimit; //票价
	private List<ConvertInfoLimit> convertInfo; //该会员卡是否限制兑换优惠
	
	public List<FilmCountLimit> getFilmCountLimit() {
		return filmCountLimit;
	}
	public void setFilmCountLimit(List<FilmCountLimit> filmCountLimit) {
		this.filmCountLimit = filmCountLimit;
	}
	public List<MovieLimit> getFilmLimit() {
		return filmLimit;
	}
	public void setFilmLimit(List<MovieLimit> filmLimit) {
		this.filmLimit = filmLimit;
	}
	public List<CardDayLimit> getDayLimit() {
		return dayLimit;
	}
	public void setDayLimit(List<CardDayLimit> dayLimit) {
		this.dayLimit = dayLimit;
	}
	public List<PriceLimit> getPriceLimit() {
		return priceLimit;
	}
	public void setPriceLimit(List<PriceLimit> priceLimit) {
		this.priceLimit = priceLimit;
	}
	public List<ConvertInfoLimit> getConvertInfo() {
		return convertInfo;
	}
	public void setConvertInfo(List<ConvertInfoLimit> convertInfo) {
		this.convertInfo = convertInfo;
	}
	
}
