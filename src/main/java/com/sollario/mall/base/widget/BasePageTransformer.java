/*
 * A base ViewPager page transformer that first applies a delegate transformer, by default
 * NonPageTransformer.INSTANCE, and then lets the subclass add its own effect through
 * transformView.
 */
package com.sollario.mall.base.widget;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    protected ViewPager.PageTransformer pageTransformer = NonPageTransformer.INSTANCE;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View view, float position) {
        // A subclass may set pageTransformer to null to skip the delegate; transformView still
        // runs afterwards.
        if (pageTransformer != null) {
            pageTransformer.transformPage(view, position);
        }
        transformView(view,position);
    }

    protected abstract void transformView(View page, float position);
}
