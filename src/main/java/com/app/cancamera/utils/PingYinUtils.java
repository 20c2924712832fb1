package com.app.cancamera.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Index letters for contact names: a Chinese character is turned into pinyin with the platform's
 * ICU transliterator, so names sort and group by their first pinyin letter.
 */
public class PingYinUtils {
    private static Transliterator sToLatin;

    /**
     * The upper-case first letter of the name's pinyin ("张三" gives "Z", "anna" gives "A"), or ""
     * when the name is empty or does not start with something that reads as a letter A to Z.
     */
    public static String getFirstSpell(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return "";
        }
        String first = trimmed.substring(0, Character.charCount(trimmed.codePointAt(0)));
        String latin = toLatin(first).trim();
        if (latin.isEmpty()) {
            return "";
        }
        char c = latin.toUpperCase(Locale.ENGLISH).charAt(0);
        if (c >= 'A' && c <= 'Z') {
            return String.valueOf(c);
        }
        return "";
    }

    private static synchronized String toLatin(String text) {
        if (sToLatin == null) {
            sToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return sToLatin.transliterate(text);
    }
}
