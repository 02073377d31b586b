/*
 * Chains two transforms for each ViewPager page. transformPage first runs pageTransformer, which
 * is NonPageTransformer.instance unless a subclass replaces it or sets it to null. It then runs
 * the subclass's applyTransformation with the same view and position.
 */
package com.rensarix.maizuo.view;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页效果的基类，先执行pageTransformer，再执行子类的变换
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {

    protected ViewPager.PageTransformer pageTransformer = NonPageTransformer.instance;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View view, float v) {
        if (pageTransformer != null) {
            pageTransformer.transformPage(view, v);
        }
        applyTransformation(view,v);
    }

    protected abstract void applyTransformation(View view,float position);
}
