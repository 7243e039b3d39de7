/*
 * Caches each font asset's Typeface by name, creating it from the assets only on first request.
 */
package helper;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font asset once and keeps its Typeface.
 */
public class FontLoader {

    private static final Map<String, Typeface> fonts = new HashMap<>();

    /**
     * Synchronized so two callers can't both miss and create the same font.
     */
    public static synchronized Typeface load(Context context, String name) {
        Typeface typeface = fonts.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), name);
            fonts.put(name, typeface);
        }
        return typeface;
    }
}
