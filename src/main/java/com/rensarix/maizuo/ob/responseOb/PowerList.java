/*
 * Groups privilege entries into five separate lists, v1 to v5, each holding Power objects. The
 * lists are stored as given, so a list the caller never sets stays null rather than empty. The
 * getters hand back the same list object that was set. Power is a non-static inner class, so each
 * entry is tied to an enclosing PowerList and is created through one.
 */
package com.rensarix.maizuo.ob.responseOb;

import java.io.Serializable;
import java.util.List;

/**
 * 特权列表
 */
public class PowerList implements Serializable {

	/**
	 * Fixed serialization id; keeping it unchanged keeps older serialized PowerList data readable.
	 */
	private static final long	serialVersionUID	= 4572877654184992034L;

	private List<Power>			v1;

	private List<Power>			v2;

	private List<Power>			v3;

	private List<Power>			v4;
	private List<Power>			v5;

	public List<Power> getV1() {
		return v1;
	}

	public void setV1(List<Power> v1) {
		this.v1 = v1;
	}

	public List<Power> getV2() {
		return v2;
	}

	public void setV2(List<Power> v2) {
		this.v2 = v2;
	}

	public List<Power> getV3() {
		return v3;
	}

	public void setV3(List<Power> v3) {
		this.v3 = v3;
	}

	public List<Power> getV4() {
		return v4;
	}

	public void setV4(List<Power> v4) {
		this.v4 = v4;
	}

	public List<Power> getV5() {
		return v5;
	}

	public void setV5(List<Power> v5) {
		this.v5 = v5;
	}

	public class Power implements Serializable {

		/**
		 * Numeric id, 0 when unset. The other fields are text, including suitGrade, so grade
		 * checks compare strings.
		 */
		private int		id;				// 特权ID

		private String	privilegeName;	// 特权名称

		private String	privilegeSpec;	// 特权规格

		private String	suitGrade;		// 适用会员等级

		private String	icon;			// icon

		private String	banner;			// 特权图片

		private String	jumpUrl;		// 跳转URL

		private String	privilegeIntro;	// 特权描述


		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getPrivilegeName() {
			return privilegeName;
		}

		public void setPrivilegeName(String privilegeName) {
			this.privilegeName = privilegeName;
		}

		public String getPrivilegeSpec() {
			return privilegeSpec;
		}

		public void setPrivilegeSpec(String privilegeSpec) {
			this.privilegeSpec = privilegeSpec;
		}

		public String getSuitGrade() {
			return suitGrade;
		}

		public void setSuitGrade(String suitGrade) {
			this.suitGrade = suitGrade;
		}

		public String getIcon() {
			return icon;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public String getBanner() {
			return banner;
		}

		public void setBanner(String banner) {
			this.banner = banner;
		}

		public String getJumpUrl() {
			return jumpUrl;
		}

		public void setJumpUrl(String jumpUrl) {
			this.jumpUrl = jumpUrl;
		}

		public String getPrivilegeIntro() {
			return privilegeIntro;
		}

		public void setPrivilegeIntro(String privilegeIntro) {
			this.privilegeIntro = privilegeIntro;
		}

	}
}
