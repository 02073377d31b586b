/*
 * Flips each banner page around its vertical centre line by 180 degrees per unit of position, like
 * a card turning over as it slides.
 */
package com.rensarix.baselibrary.view.banner.transformer;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

/**
 * 水平翻转
 */
public class FlipHorizontalTransformer extends ABaseTransformer {
    @Override
    protected void onTransform(View view, float position) {
        // Position 0.5 gives 90 degrees, which is edge-on; position 1 gives 180, fully turned
        // away.
        float rotation = 180.0f * position;
        //界面不可见的时候隐藏，要不然两面总能看到一个
        view.setAlpha(rotation > 90.0f || rotation < -90.0f ? 0.0f : 1.0f);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(rotation);
    }

    @Override
    protected void updateVisibility(View page, float position) {
        super.updateVisibility(page, position);
        // Only pages within half a page of the centre stay visible, matching the alpha cut at 90
        // degrees.
        if (position > -0.5f && position < 0.5f) {
            page.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(page, View.VISIBLE);
        } else {
            page.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(page, View.INVISIBLE);
        }
    }
}
