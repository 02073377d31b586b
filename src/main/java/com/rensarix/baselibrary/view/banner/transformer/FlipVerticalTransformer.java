/*
 * Does the same card flip as the horizontal transformer, but around the horizontal centre line,
 * using rotationX with the sign reversed.
 */
package com.rensarix.baselibrary.view.banner.transformer;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 垂直翻转
 */
public class FlipVerticalTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        float rotation = -180.0f * position;
        // Hides the page once it is past edge-on, so its back face never shows. For example,
        // position 0.6 gives -108 degrees and alpha 0.
        view.setAlpha(rotation > 90.0f || rotation < -90.0f ? 0.0f : 1.0f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotation);
    }

    @Override
    protected void updateVisibility(View page, float position) {
        super.updateVisibility(page, position);
        // This ±0.5 position window matches the ±90 degree alpha cut above.
        if (position > -0.5f && position < 0.5f) {
            page.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(page, View.VISIBLE);
        } else {
            page.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(page, View.INVISIBLE);
        }
    }
}
