package com.sollario.mall.base.widget.mallRefreshLayout.constant;

/**
 * How a header or footer follows the pull: Translate moves it with the content, Scale keeps it
 * in place and stretches it.
 */
public enum SpinnerStyle {
    Translate,
    Scale
}
