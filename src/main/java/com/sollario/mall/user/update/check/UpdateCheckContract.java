/*
 * Declares the view callbacks an update check reports to: success with its UpdateInfo, or failure.
 */
package com.sollario.mall.user.update.check;

import com.sollario.mall.base.mvp.MvpView;
import com.sollario.mall.user.update.UpdateInfo;

public class UpdateCheckContract {
    public interface CheckUpdateView extends MvpView {
        void okCheckUpdate(UpdateInfo updateInfo);

        void failCheckUpdate();
    }
}
