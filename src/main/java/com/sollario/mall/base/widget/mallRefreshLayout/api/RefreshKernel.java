package com.sollario.mall.base.widget.mallRefreshLayout.api;

/**
 * What a header or footer may ask of the layout that holds it.
 */
public interface RefreshKernel {

    RefreshLayout getRefreshLayout();

    /**
     * Paints the area behind the header in this color.
     */
    void requestHeaderBackground(int backgroundColor);

    /**
     * Paints the area behind a wrapped component in this color (0 leaves it clear).
     */
    void requestComponentBackground(int backgroundColor);
}
