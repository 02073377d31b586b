/*
 * Carries one item of an order as a serializable bean. Its private fields are set and read through
 * plain getters and setters, and no value is derived from another. Flat fields hold the item's
 * type, id, counts, name, expiry, codes and price. Up to four optional detail objects add seat
 * sale, parking, reservation and activity data, and each stays null until set; parking data reuses
 * the SeatExtInfo type. Every detail class is a non-static inner class, so each instance is bound
 * to an enclosing OrderGoodInfo, and Java serialization of a detail object also writes that
 * enclosing object.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

public class OrderGoodInfo implements Serializable{
	private String			goodType;							//商品类型
	private String			goodID;								//商品编号
	/**
	 * Counts are int, so an unset count reads as 0. In the list entry type the counts are text and
	 * read as null instead.
	 */
	private int				goodCount;							//商品数量
	private int				goodUseCount;						//可用次数
	private String			goodName;							//商品名称
	private String			deadTime;							//过期时间
	private String			confirmCode;						//卖品(商品)验证码
	private String			orderCode;							//取票码
	/**
	 * Price is text; nothing in this class parses it or links it to the int price and fee inside
	 * SeatExtInfo.
	 */
	private String			price;								//商品价格
	private String			thirdOrderID;						//子订单ID
	private String			otherConfirmCode;					//第三方的验证码
	private SeatExtInfo		seatExtInfo;						//售卖选座额外信息
	/**
	 * Same type as seatExtInfo, so parking details share its fields and its toString layout.
	 */
	private SeatExtInfo		bcExtInfo;							//泊车信息
	private ReserveExtInfo	reserveExtInfo;						//预约大厅额外信息
	private ActivityExtInfo activeExtInfo;
	/**
	 * Set independently of bcExtInfo; nothing here keeps the two consistent.
	 */
	private String atm;//泊车订单单号
	public String getGoodType() {
		return this.goodType;
	}
	
	public void setGoodType(String goodType) {
		this.goodType = goodType;
	}
	
	public String getGoodID() {
		return this.goodID;
	}
	
	public void setGoodID(String goodID) {
		this.goodID = goodID;
	}
	
	public int getGoodCount() {
		return this.goodCount;
	}
	
	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}
	
	public int getGoodUseCount() {
		return this.goodUseCount;
	}
	
	public void setGoodUseCount(int goodUseCount) {
		this.goodUseCount = goodUseCount;
	}
	
	public String getGoodName() {
		return this.goodName;
	}
	
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	
	public String getDeadTime() {
		return this.deadTime;
	}
	
	public void setDeadTime(String deadTime) {
		this.deadTime = deadTime;
	}

	public String getConfirmCode() {
		return confirmCode;
	}

	public void setConfirmCode(String confirmCode) {
		this.confirmCode = confirmCode;
	}

	public String getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}

	/**
	 * Returns the stored object itself, so changes made through it show in this item.
	 */
	public SeatExtInfo getSeatExtInfo() {
		return seatExtInfo;
	}

	public void setSeatExtInfo(SeatExtInfo seatExtInfo) {
		this.seatExtInfo = seatExtInfo;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	public String getThirdOrderID() {
		return thirdOrderID;
	}
	public void setThirdOrderID(String thirdOrderID) {
		this.thirdOrderID = thirdOrderID;
	}
	
	public String getOtherConfirmCode() {
		return otherConfirmCode;
	}
	
	public void setOtherConfirmCode(String otherConfirmCode) {
		this.otherConfirmCode = otherConfirmCode;
	}
	


	public ReserveExtInfo getReserveExtInfo() {
		return reserveExtInfo;
	}

	public void setReserveExtInfo(ReserveExtInfo reserveExtInfo) {
		this.reserveExtInfo = reserveExtInfo;
	}

	/**
	 * Debug text labelled GoodsInfo. Nested seat and reservation objects print through their own
	 * toString, and an unset one prints as null. bcExtInfo, activeExtInfo and atm are not in the
	 * text.
	 */
	@Override
	public String toString() {
		return "GoodsInfo [goodType=" + goodType + ", goodID=" + goodID
				+ ", goodCount=" + goodCount + ", goodUseCount=" + goodUseCount
				+ ", goodName=" + goodName + ", deadTime=" + deadTime
				+ ", confirmCode=" + confirmCode + ", orderCode=" + orderCode
				+ ", price=" + price + ", thirdOrderID=" + thirdOrderID
				+ ", otherConfirmCode=" + otherConfirmCode + ", seatExtInfo="
				+ seatExtInfo + ", reserveExtInfo=" + reserveExtInfo + "]";
	}

	public ActivityExtInfo getActiveExtInfo() {
		return activeExtInfo;
	}

	public void setActiveExtInfo(ActivityExtInfo activeExtInfo) {
		this.activeExtInfo = activeExtInfo;
	}
	public String getAtm() {
		return atm;
	}
	public void setAtm(String atm) {
		this.atm = atm;
	}

	public SeatExtInfo getBcExtInfo() {
		return bcExtInfo;
	}

	public void setBcExtInfo(SeatExtInfo bcExtInfo) {
		this.bcExtInfo = bcExtInfo;
	}

	/**
	 * Seat sale details; as an inner class it is created through an existing order item, e.g.
	 * item.new SeatExtInfo().
	 */
	public class SeatExtInfo implements Serializable{
		private String ticketType;
		private String getType;
		private String filmID;
		private String foretellId;
		private String showTime;
		private String startTime;
		private String endTime;
		private String filmName;
		private String seatList;
		private String hallName;
		/**
		 * Seat prices are a single string here, while fee and price below are ints that default to
		 * 0.
		 */
		private String seatPrices; //座位价格
		private int fee;
		private int price;
		
		public String getSeatPrices() {
			return seatPrices;
		}

		public void setSeatPrices(String seatPrices) {
			this.seatPrices = seatPrices;
		}

		public String getTicketType() {
			return ticketType;
		}
		public void setTicketType(String ticketType) {
			this.ticketType = ticketType;
		}
		/**
		 * Named getGetType because the field is getType, so bean tools see a property called
		 * getType.
		 */
		public String getGetType() {
			return getType;
		}
		public void setGetType(String getType) {
			this.getType = getType;
		}
		public String getFilmID() {
			return filmID;
		}
		public void setFilmID(String filmID) {
			this.filmID = filmID;
		}
		public String getForetellId() {
			return foretellId;
		}
		public void setForetellId(String foretellId) {
			this.foretellId = foretellId;
		}
		public String getShowTime() {
			return showTime;
		}
		public void setShowTime(String showTime) {
			this.showTime = showTime;
		}
		public String getStartTime() {
			return startTime;
		}
		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
		public String getEndTime() {
			return endTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		public String getFilmName() {
			return filmName;
		}
		public void setFilmName(String filmName) {
			this.filmName = filmName;
		}
		public String getSeatList() {
			return seatList;
		}
		public void setSeatList(String seatList) {
			this.seatList = seatList;
		}
		public String getHallName() {
			return hallName;
		}
		public void setHallName(String hallName) {
			this.hallName = hallName;
		}
		public int getFee() {
			return fee;
		}
		public void setFee(int fee) {
			this.fee = fee;
		}
		public int getPrice() {
			return price;
		}
		public void setPrice(int price) {
			this.price = price;
		}
		/**
		 * Prints twelve fields, from ticketType to price, in declaration order; seatPrices is not
		 * included.
		 */
		@Override
		public String toString() {
			return "SeatExtInfo [ticketType=" + ticketType + ", getType="
					+ getType + ", filmID=" + filmID + ", foretellId="
					+ foretellId + ", showTime=" + showTime + ", startTime="
					+ startTime + ", endTime=" + endTime + ", filmName="
					+ filmName + ", seatList=" + seatList + ", hallName="
					+ hallName + ", fee=" + fee + ", price=" + price + "]";
		}
	}
	
	/**
	 * Reservation details. All eight fields are text, and nothing checks that startTime comes
	 * before endTime or parses either.
	 */
	public class ReserveExtInfo implements Serializable{
		private String startTime;	//预约有效的开始时间
		private String endTime;		//预约有效的结束时间
		private String filmName;	//电影名称
		private String appointOrderId; //第三方的订单号
		private String ticketType; // 兑换码方式
		private String subID; //子id
		private String filmType;//电影类型
		private String filmID;
		public String getEndTime() {
			return endTime;
		}
		public String getStartTime() {
			return startTime;
		}
		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}
		public String getAppointOrderId() {
			return appointOrderId;
		}
		public void setAppointOrderId(String appointOrderId) {
			this.appointOrderId = appointOrderId;
		}
		public String getTicketType() {
			return ticketType;
		}
		public void setTicketType(String ticketType) {
			this.ticketType = ticketType;
		}
		public String getSubID() {
			return subID;
		}
		public void setSubID(String subID) {
			this.subID = subID;
		}
		public String getFilmType() {
			return filmType;
		}
		public void setFilmType(String filmType) {
			this.filmType = filmType;
		}
		public String getFilmID() {
			return filmID;
		}
		public void setFilmID(String filmID) {
			this.filmID = filmID;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		public String getFilmName() {
			return filmName;
		}
		public void setFilmName(String filmName) {
			this.filmName = filmName;
		}
		/**
		 * Prints all eight fields with their names, showing null for any unset one.
		 */
		@Override
		public String toString() {
			return "ReserveExtInfo [startTime=" + startTime + ", endTime=" + endTime + ", filmName=" + filmName + ", appointOrderId=" + appointOrderId
					+ ", ticketType=" + ticketType + ", subID=" + subID + ", filmType=" + filmType + ", filmID=" + filmID + "]";
		}
	}

	// 活动的附加属性
	public class ActivityExtInfo implements Serializable {
		/**
		 * ticketType and useType are plain text, and activeInfo nests the activity's id, name and
		 * type; activeInfo stays null until set.
		 */
		private String ticketType;
		private String useType;
		private ActiveInfo activeInfo;
		public String getTicketType() {
			return ticketType;
		}
		public void setTicketType(String ticketType) {
			this.ticketType = ticketType;
		}
		public String getUseType() {
			return useType;
		}
		public void setUseType(String useType) {
			this.useType = useType;
		}
		public ActiveInfo getActiveInfo() {
			return activeInfo;
		}
		public void setActiveInfo(ActiveInfo activeInfo) {
			this.activeInfo = activeInfo;
		}

		/**
		 * Two levels of inner classes: one is built from an ActivityExtInfo, which is itself built
		 * from an order item, as in item.new ActivityExtInfo().new ActiveInfo().
		 */
		public class ActiveInfo implements Serializable {
			private String activeId;
			private String activeName;
			/**
			 * Activity type is an int that reads 0 when unset, while id and name are text.
			 */
			private int activeType;
			public int getActiveType() {
				return activeType;
			}
			public void setActiveType(int activeType) {
				this.activeType = activeType;
			}

			public String getActiveId() {
				return activeId;
			}
			public void setActiveId(String activeId) {
				this.activeId = activeId;
			}
			public String getActiveName() {
				return activeName;
			}
			public void setActiveName(String activeName) {
				this.activeName = activeName;
			}
		}
	}
}
