/*
 * Holds a cinema id, an exchange type and a goods description as strings. It moves them through an
 * Android Parcel by writing them in a fixed order and reading them back in that same order.
 */
package com.rensarix.maizuo.ob.responseOb;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * This is Parcelable, so Android Bundles and Intents carry it as three strings written field by
 * field. It is Serializable too, as the Serializable CardCitySupportCinemaInfos holds a list of it.
 */
public class CardCitySupportCinemaInfo implements Parcelable, Serializable {

	private String cinemaId;
	private String exchangeType;
	private String goodsFitDes;

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getExchangeType() {
		return exchangeType;
	}

	public void setExchangeType(String exchangeType) {
		this.exchangeType = exchangeType;
	}

	public String getGoodsFitDes() {
		return goodsFitDes;
	}

	public void setGoodsFitDes(String goodsFitDes) {
		this.goodsFitDes = goodsFitDes;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The Parcel constructor reads the fields in this same order, so adding or moving a field
	 * means changing both places, or values land in the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.cinemaId);
		dest.writeString(this.exchangeType);
		dest.writeString(this.goodsFitDes);
	}

	public CardCitySupportCinemaInfo() {
	}

	protected CardCitySupportCinemaInfo(Parcel in) {
		this.cinemaId = in.readString();
		this.exchangeType = in.readString();
		this.goodsFitDes = in.readString();
	}

	/**
	 * Android looks up this static field to rebuild instances; newArray returns an array filled
	 * with nulls.
	 */
	public static final Parcelable.Creator<CardCitySupportCinemaInfo> CREATOR = new Parcelable.Creator<CardCitySupportCinemaInfo>() {
		@Override
		public CardCitySupportCinemaInfo createFromParcel(Parcel source) {
			return new CardCitySupportCinemaInfo(source);
		}

		@Override
		public CardCitySupportCinemaInfo[] newArray(int size) {
			return new CardCitySupportCinemaInfo[size];
		}
	};
}
