package com.app.cancamera.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * Checks on text the user types (names, input fields). Each check that fails shows its own toast.
 */
public class CanTextUtils {
    /**
     * Punctuation and symbols, both ASCII and full-width, that names may not contain.
     */
    private static final Pattern SPECIAL_CHARACTERS = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;\",\\[\\].<>/?\\\\！￥…（）—【】‘’；：“”。，、？《》·]");
    private static final Pattern ALL_DIGITS = Pattern.compile("^[0-9]+$");

    /**
     * Returns true, after a toast, when the text holds a special character. Null or empty text
     * passes.
     */
    public static boolean checkSpecialCharacters(String text, Context context) {
        if (text != null && SPECIAL_CHARACTERS.matcher(text).find()) {
            ToastUtils.showShortToast(context, "不能包含特殊字符");
            return true;
        }
        return false;
    }

    /**
     * Like checkSpecialCharacters, and a name made of digits only also fails (with its own toast).
     * Returns true when the name is rejected.
     */
    public static boolean checkSpecialCharactersNotNum(String text, Context context) {
        if (checkSpecialCharacters(text, context)) {
            return true;
        }
        if (text != null && ALL_DIGITS.matcher(text).matches()) {
            ToastUtils.showShortToast(context, "名称不能全为数字");
            return true;
        }
        return false;
    }
}
