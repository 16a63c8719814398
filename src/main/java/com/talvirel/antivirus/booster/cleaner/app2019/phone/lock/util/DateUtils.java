/*
 * Turns the current date in the default time zone into an int of its yyyyMMdd digits, so later
 * days give larger numbers.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.phone.lock.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static int getTodayAsInt() {
        Date today = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String formatted = sdf.format(today);
        int result = 0;
        try {
            result = Integer.parseInt(formatted);
        } catch (NumberFormatException e) {
            // A failed parse is printed and 0 is returned.
            e.printStackTrace();
        }
        return result;
    }

}
