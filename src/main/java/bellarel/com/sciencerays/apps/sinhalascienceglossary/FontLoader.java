/*
 * Loads the bundled Sinhala font from assets once and hands the same Typeface to every caller
 * through a lazily created singleton.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    private static Typeface typeface = null;
    private static FontLoader instance = null;

    public static FontLoader getInstance(Context context) {
        // Locking on the class keeps two threads from both creating the instance. The context is
        // only used on the first call.
        synchronized (FontLoader.class) {
            if (instance == null) {
                instance = new FontLoader();
                typeface = Typeface.createFromAsset(context.getResources().getAssets(),
                        "fonts/NotoSansSinhala-Regular.ttf");
            }
            return instance;
        }
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
