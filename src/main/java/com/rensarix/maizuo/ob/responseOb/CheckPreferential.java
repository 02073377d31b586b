/*
 * Groups two Preferential objects, each null until set; it is not Serializable, so writing it to
 * an ObjectOutputStream throws NotSerializableException.
 */
package com.rensarix.maizuo.ob.responseOb;

public class CheckPreferential {
	private Preferential preferenMain;// 主优惠
	private Preferential preferenGood;// 关联优惠

	public Preferential getPreferenMain() {
		return preferenMain;
	}

	public void setPreferenMain(Preferential preferenMain) {
		this.preferenMain = preferenMain;
	}

	public Preferential getPreferenGood() {
		return preferenGood;
	}

	public void setPreferenGood(Preferential preferenGood) {
		this.preferenGood = preferenGood;
	}

}
