package helper;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Turns lengths of the design, made for a 1080 x 1920 px screen, into this screen's pixels.
 */
public class ScreenMetrics {

    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** The screen's width in pixels. */
    public static int screenSize() {
        return metrics().widthPixels;
    }

    public static int scale(float value) {
        return Math.round(value * metrics().widthPixels / DESIGN_WIDTH);
    }

    public static int scaleHeight(float value) {
        return Math.round(value * metrics().heightPixels / DESIGN_HEIGHT);
    }
}
