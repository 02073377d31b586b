// Stand-in for the support library's RenderScript element type (android.support.v8.renderscript.Element):
// only the four-channel byte element (one ARGB pixel) that the blur uses.
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        rs.checkAlive();
        return new Element();
    }
}
