package com.zenlenix.utils;

import java.util.Locale;

public class MoneyUtils {

    /**
     * An amount in fen shown in yuan with two decimals: 1234 gives "12.34".
     */
    public static String formatMoney(int fen) {
        return String.format(Locale.CHINA, "%.2f", fen / 100.0);
    }
}
