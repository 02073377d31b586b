package com.rensarix.maizuo.server;

import com.rensarix.maizuo.utils.StringUtil;

/**
 * 影片类型
 */

public enum TickTypeNameEnum {

	Type_1("2D","1"),//影片类型 1：2D
	Type_2("3D","2"),//影片类型 2：3D
	Type_3("iMax","3"),//影片类型 3：iMax
	Type_4("团购","4"),//影片类型 4：团购
	Type_10("POLYMAX2D","10"),//影片类型 10：POLYMAX2D
	Type_11("POLYMAX3D","11"),//影片类型 11：POLYMAX3D
	Type_12("DMax","12"),//影片类型 12：DMax
	Type_13("4D","13"),//影片类型 13：4D
	Type_16("iMax2D","16"),//影片类型 16：iMax2D
	Type_17("iMax3D","17"),//影片类型 17：iMax3D
	Type_19("2D/3D","19");//影片类型 19：2D/3D

	private String name;
	private String type;
	// 构造函数，枚举类型只能为私有
	private TickTypeNameEnum(String name ,String type) {
		this.name = name;
		this.type = type;
	}

	/*
	 * 根据类型匹配名称，匹配不到时返回"电影票"
	 */
	public static String getName(String type) {
		if(!StringUtil.isEmpty(type)){
			for (TickTypeNameEnum typeNameEnum : TickTypeNameEnum.values()) {
				if (type.equals(typeNameEnum.getType())) {
					return typeNameEnum.name;
				}
			}
			return "电影票";
		}else{
			return "电影票";
		}
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
