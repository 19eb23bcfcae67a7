package com.vallero.mudwatt.utils;

import java.text.NumberFormat;
import java.util.Locale;

public class Utils {

    /**
     * The device's language code, such as "en".
     */
    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The value with thousands separators, such as 250,000,000.
     */
    public static String getFormattedString(long value) {
        return NumberFormat.getNumberInstance(Locale.US).format(value);
    }
}
