package com.sollario.mall.user.contract;

import com.sollario.mall.base.mvp.MvpView;

/**
 * Feedback result, reported with the result code and an error message.
 */
public interface FeedbackContract {
    interface FeedbackView extends MvpView {
        void okFeedback(String code, String errorMsg);
    }
}
