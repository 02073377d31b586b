// Stand-in for the support library's RenderScript context (android.support.v8.renderscript.RenderScript).
// android.renderscript has no compute runtime under the host (its kernels leave the output empty),
// so the stand-in scripts compute in Java; this context only marks their lifetime.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    private boolean destroyed;

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
        destroyed = true;
    }

    void checkAlive() {
        if (destroyed) {
            throw new IllegalStateException("RenderScript context destroyed");
        }
    }
}
