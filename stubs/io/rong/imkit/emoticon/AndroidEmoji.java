package io.rong.imkit.emoticon;

import android.text.SpannableString;

/**
 * Stand-in for the IM SDK's emoji helper: finds emoji in text; text is shown with the platform's
 * own emoji glyphs.
 */
public class AndroidEmoji {

    public static boolean isEmoji(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    public static CharSequence ensure(String text) {
        return text == null ? null : new SpannableString(text);
    }
}
