/*
 * Static helpers: toasts through ControlCenterApplication.instance, two bitmap blurs
 * (RenderScript's intrinsic, and a CPU blur built from repeated sliding-window box passes), a
 * reflective hotspot check and a manufacturer test.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.widget.Toast;

import com.cyrenex.controlcenter.main.ControlCenterApplication;

/**
 * Toasts shown through the application context, bitmap blurs, and two device probes.
 */
public final class BlurUtils {

    public static void showToast(int resId, int duration) {
        // ControlCenterApplication.instance must already be set when this is called.
        Toast.makeText(ControlCenterApplication.instance, resId, duration).show();
    }

    public static void showToast(String text) {
        Toast.makeText(ControlCenterApplication.instance, text, Toast.LENGTH_SHORT).show();
    }

    /** Blurs the bitmap in place on RenderScript; radius is capped at 25 by the intrinsic. */
    public static void blurWithRenderScript(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation in = Allocation.createFromBitmap(rs, bitmap);
            Allocation out = Allocation.createTyped(rs, in.getType());
            // U8_4 is four 8-bit channels, matching an ARGB_8888 bitmap; the output has the
            // input's type, so copyTo fits bitmap exactly.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(Math.max(1, Math.min(25, radius)));
            blur.setInput(in);
            blur.forEach(out);
            out.copyTo(bitmap);
        } finally {
            // Destroyed in finally, so the RenderScript context is released even when the blur
            // throws.
            rs.destroy();
        }
    }

    /**
     * CPU blur: three box-blur passes per direction, close to a gaussian of the given radius.
     * With reuse the source bitmap is blurred when it is mutable, otherwise a copy is.
     */
    public static Bitmap fastBlur(Bitmap source, int radius, boolean reuse) {
        if (radius < 1) {
            return null;
        }
        // When reuse is false or the source is immutable, the blur runs on a mutable ARGB_8888
        // copy, which setPixels can write to, and the source stays unchanged.
        Bitmap bitmap = reuse && source.isMutable() ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // An empty bitmap gives null, like a radius below 1, so callers must handle null.
        if (w == 0 || h == 0) {
            return null;
        }
        int[] pix = new int[w * h];
        // The horizontal pass writes into tmp and the vertical pass writes back into pix, so after
        // each loop pix holds the full result and feeds the next pass.
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pix, tmp, w, h, radius, 1, w);
            boxBlur(tmp, pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** One pass along lines of length len (step between pixels), lines apart by lineStep. */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + Math.max(0, Math.min(len - 1, i)) * step];
                // >>> keeps alpha unsigned; a channel sum never exceeds 255 × (2r+1).
                a += p >>> 24; red += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int x = 0; x < len; x++) {
                out[base + x * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                // The window slides one step: add the pixel at x+r+1 and drop the one at x-r, both
                // clamped to the line.
                int p1 = in[base + Math.min(len - 1, x + r + 1) * step];
                int p0 = in[base + Math.max(0, x - r) * step];
                a += (p1 >>> 24) - (p0 >>> 24);
                red += ((p1 >> 16) & 0xff) - ((p0 >> 16) & 0xff);
                g += ((p1 >> 8) & 0xff) - ((p0 >> 8) & 0xff);
                b += (p1 & 0xff) - (p0 & 0xff);
            }
        }
    }

    /** WifiManager.isWifiApEnabled is hidden, so it is called by name; false when it fails. */
    public static boolean isWifiApEnabled() {
        try {
            WifiManager wifi = (WifiManager) ControlCenterApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any failure, including a missing method or a null result, is caught as Throwable and
            // gives false.
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifi);
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isXiaomi() {
        // A match in either the manufacturer or the brand, ignoring case, is enough.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "xiaomi".equalsIgnoreCase(Build.BRAND);
    }
}
