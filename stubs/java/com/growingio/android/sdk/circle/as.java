// Stand-in for an obfuscated GrowingIO SDK view (com.growingio.android.sdk.circle.as): the floating
// overlay base that the first commit's heat-map view (circle.a.i) extends.
package com.growingio.android.sdk.circle;

import android.content.Context;
import android.widget.FrameLayout;

public class as extends FrameLayout {

    public as(Context context) {
        super(context);
    }
}
