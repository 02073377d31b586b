/*
 * Re-exports two R.styleable arrays as constants in a nested class. The private constructor keeps
 * the outer class from being instantiated.
 */
package com.rensarix.maizuo.main;

/**
 * 自定义控件读取的 styleable（PasswordInputView、StickyScrollView），
 * 每个字段即同名的 R.styleable 数组。
 */
public final class AppIds {

	private AppIds() {
	}

	public static final class Styleable {
		public static final int[] PasswordInputView = R.styleable.PasswordInputView;
		public static final int[] StickyScrollView = R.styleable.StickyScrollView;
	}
}
