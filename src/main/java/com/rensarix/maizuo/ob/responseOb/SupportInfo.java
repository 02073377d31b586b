/*
 * Serializable record of one cinema discount entry: distributor ID and name, a pinyin field, a
 * city, a description, a discount type code and a ticket type name. It can be filled at once
 * through the seven-argument constructor or field by field through setters, and toString prints
 * every field.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;

/**
 * @Description: 影院优惠信息
 */
public class SupportInfo implements Serializable {

	/**
	 * @Fields ID : 影院分销商ID
	 */
	private String ID;

	/**
	 * @Fields Name : 影院分销商名称
	 */
	private String Name;

	private String cinemaPinyin;
	private String cinemeCity;
	private String info;

	/**
	 * @Fields type :优惠类型 0：地面促销1：卖品优惠2：立减-非折扣 3：立减-折扣4：满减-非折扣 5：满减-折扣 6：时间折扣 7：积分优惠
	 */

	private String type;

	private String ticketTypeName;

	public SupportInfo() {
	}

	/**
	 * Arguments map by position, not by name: cityPinyin fills cinemaPinyin and discription fills
	 * info, so reordering them silently swaps fields.
	 */
	public SupportInfo(String aID, String aName, String cityPinyin,
			String cinemaCity, String discription, String type,
			String ticketTypeName) {
		this.ID = aID;
		this.Name = aName;
		this.cinemaPinyin = cityPinyin;
		this.cinemeCity = cinemaCity;
		this.info = discription;
		this.type = type;
		this.ticketTypeName = ticketTypeName;
	}

	public String getID() {
		return ID;
	}

	/**
	 * ID and Name start upper case, so the assignment needs no this. because the parameter differs
	 * from the field in case.
	 */
	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCinemeCity() {
		return cinemeCity;
	}

	public void setCinemeCity(String cinemeCity) {
		this.cinemeCity = cinemeCity;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getCinemaPinyin() {
		return cinemaPinyin;
	}

	public void setCinemaPinyin(String cinemaPinyin) {
		this.cinemaPinyin = cinemaPinyin;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTicketTypeName() {
		return ticketTypeName;
	}

	public void setTicketTypeName(String ticketTypeName) {
		this.ticketTypeName = ticketTypeName;
	}

	@Override
	public String toString() {
		// A null field prints as the text "null" through string concatenation.
		return "SupportInfo [ID=" + ID + ", Name=" + Name + ", cinemaPinyin="
				+ cinemaPinyin + ", cinemeCity=" + cinemeCity + ", info="
				+ info + ", type=" + type + ", ticketTypeName=" + ticketTypeName
				+ "]";
	}

}
