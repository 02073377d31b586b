/*
 * Serves as the Application entry point for the Tinker patch loader. The constructor names the
 * delegate class that the loader instantiates. After super.onCreate, it sets up the push channel
 * when privacy consent isn't required. Unlike the delegate, this onCreate has no main-process
 * check.
 */
package com.rensarix.maizuo.main.application;

import com.rensarix.baselibrary.Logger;
import com.sollario.mall.base.privacy.PrivacyUtils;
import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class MaizuoApplication extends TinkerApplication {
    private static final String TAG = "MaizuoApplication";

    public MaizuoApplication() {
        // The delegate is given as a string, so renaming or moving MaizuoApplicationLike without
        // updating it breaks startup.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.rensarix.maizuo.main.application.MaizuoApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            if (!PrivacyUtils.needsPrivacyConsent(getApplicationContext())) {
                // AppContext.context is the base context stored by
                // MaizuoApplicationLike.onBaseContextAttached, and it is null if that has not run.
                InitUtils.initPushChannel(AppContext.context);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onCreate  : " + e.getMessage());
            e.printStackTrace();
        }
    }
}
