/*
 * Non-instantiable holder whose nested class re-exports one R.styleable array as a constant.
 */
package com.rensarix.maizuo.main;

/**
 * 自定义控件读取的 styleable（InterceptScrollView），字段即同名的 R.styleable 数组。
 */
public final class ResourceIds {

	private ResourceIds() {
	}

	public static final class Styleable {
		public static final int[] InterceptScrollView = R.styleable.InterceptScrollView;
	}
}
