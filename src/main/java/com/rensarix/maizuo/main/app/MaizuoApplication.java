package com.rensarix.maizuo.main.app;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Application入口
 */
public class MaizuoApplication extends TinkerApplication {

	public MaizuoApplication() {
		// Tinker loads the delegate by this class-name string, so renaming MaizuoApplicationLike
		// means updating it here.
		super(7, "com.rensarix.maizuo.main.app.MaizuoApplicationLike",
				"com.tencent.tinker.loader.TinkerLoader", false);
	}
}
