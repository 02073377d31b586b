// Stand-in for the support library's Gaussian blur (android.support.v8.renderscript.ScriptIntrinsicBlur):
// forEach blurs the input's four channels into the output with a Gaussian of the set radius
// (sigma = 0.4 * radius + 0.6), in two one-dimensional passes with edge pixels repeated.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {

    private final RenderScript rs;
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur(RenderScript rs) {
        this.rs = rs;
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        // The element is ignored here. The support library accepts only U8 or U8_4 elements and
        // throws for others.
        rs.checkAlive();
        return new ScriptIntrinsicBlur(rs);
    }

    /** The radius in pixels, more than 0 and at most 25. */
    public void setRadius(float radius) {
        // A plain IllegalArgumentException here, where the support library throws
        // RSIllegalArgumentException with this message.
        if (radius <= 0f || radius > 25f) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        rs.checkAlive();
        if (input == null) {
            throw new IllegalStateException("no input set");
        }
        if (output.width != input.width || output.height != input.height) {
            throw new IllegalArgumentException("output size differs from the input");
        }
        float[] kernel = kernel(radius);
        int[] temp = new int[input.pixels.length];
        pass(input.pixels, temp, input.width, input.height, kernel, true);
        pass(temp, output.pixels, input.width, input.height, kernel, false);
    }

    private static float[] kernel(float radius) {
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] k = new float[2 * r + 1];
        float sum = 0f;
        for (int i = -r; i <= r; i++) {
            k[i + r] = (float) Math.exp(-(i * i) / (2.0 * sigma * sigma));
            sum += k[i + r];
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        return k;
    }

    private static void pass(int[] src, int[] dst, int width, int height, float[] kernel, boolean horizontal) {
        int r = kernel.length / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float a = 0f, red = 0f, green = 0f, blue = 0f;
                for (int i = -r; i <= r; i++) {
                    int sx = horizontal ? Math.min(width - 1, Math.max(0, x + i)) : x;
                    int sy = horizontal ? y : Math.min(height - 1, Math.max(0, y + i));
                    int c = src[sy * width + sx];
                    float w = kernel[i + r];
                    a += w * (c >>> 24);
                    red += w * ((c >> 16) & 0xff);
                    green += w * ((c >> 8) & 0xff);
                    blue += w * (c & 0xff);
                }
                dst[y * width + x] = (clamp(a) << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
            }
        }
    }

    private static int clamp(float v) {
        return Math.min(255, Math.max(0, Math.round(v)));
    }
}
