/*
 * Loads typefaces from the app's assets and applies them to text widgets, keeping them in a small
 * static cache.
 */
package app.store.common;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;

public class FontManager {

    /**
     * These names stay empty until loadFontNames runs, and loadTypeface returns null for an empty
     * name.
     */
    public static String romanFont = "";
    public static String objektivFont = "";
    public static String lightFont = "";
    public static String boldFont = "";

    public static void loadFontNames(){
        romanFont = "HelveticaLTStd_Roman.otf";
        objektivFont = "ObjektivMk3_Trial_Md.ttf";
        lightFont = "HelveticaLTStd_Light.otf";
        boldFont = "HelveticaLTStd_Bold.otf";
    }

    /**
     * The two arrays run in parallel: slot i holds a font name and its typeface. Slots fill from 0
     * upward, and a name is stored only after its typeface loads.
     */
    public static String[] cachedNames = new String[5];
    public static Typeface[] cachedTypefaces = new Typeface[5];

    /**
     * A null typeface from loadTypeface makes setTypeface fall back to the default font, the same
     * for every apply method.
     */
    public static void applyToTextView(Context context, TextView textView, String fontName) {
        textView.setTypeface(loadTypeface(context, fontName));
    }

    public static void applyToButton(Context context, Button button, String fontName){
        button.setTypeface(loadTypeface(context, fontName));
    }

    public static void applyToSwitch(Context context, SwitchCompat switchCompat, String fontName){
        switchCompat.setTypeface(loadTypeface(context, fontName));
    }

    public static void applyToCheckBox(Context context, AppCompatCheckBox checkBox, String fontName){
        checkBox.setTypeface(loadTypeface(context, fontName));
    }

    /**
     * A null context or a null or empty name returns null without touching the cache.
     */
    public static Typeface loadTypeface(Context context, String fontName) {
        if (context == null) {
            return null;
        }

        if (fontName == null) {
            return null;
        }

        int fontNameLength = fontName.length();
        if (fontNameLength == 0) {
            return null;
        }

        // The scan stops at the first empty slot, so index ends as the count of cached fonts. For
        // example, with "a" and "b" cached, a request for "c" misses both and loads into slot 2.
        // With all five slots holding other names, index reaches 5 and the write below throws
        // ArrayIndexOutOfBoundsException, so at most five distinct names may be requested.
        int index = 0;
        for (int i = 0; i < cachedNames.length && cachedNames[i] != null; i++) {
            if (fontName.compareTo(cachedNames[i]) == 0) {
                return cachedTypefaces[i];
            }
            index++;
        }

        // The font is read from the "font/" asset folder; Typeface.createFromAsset throws a
        // RuntimeException when the asset cannot be read.
        cachedTypefaces[index] = Typeface.createFromAsset(context.getAssets(), "font/" + fontName);
        if (cachedTypefaces[index] != null) {
            cachedNames[index] = fontName;
            return cachedTypefaces[index];
        }
        return null;
    }
}
