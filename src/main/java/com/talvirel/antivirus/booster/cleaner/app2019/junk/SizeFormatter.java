/*
 * Turns byte counts into display text, and walks folder trees to sum or delete them. formatSize
 * and getSizeValue both get their unit from unitIndex, so the number and the unit always agree.
 * getFileSize and deleteFile recurse through listFiles and treat a null listing as a folder with
 * no children.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.junk;

import java.io.File;
import java.util.Locale;

/**
 * File sizes as the junk screen shows them: a number and its unit with no space between, such as
 * "512B" or "1.50MB"; and recursive size and delete.
 */
public class SizeFormatter {

    /**
     * The index into this array is the power of 1024 the size is divided by. TB is the last unit,
     * so larger sizes show as thousands of TB.
     */
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    public static String formatSize(long size) {
        int unit = unitIndex(size);
        // Plain bytes print as a whole number, e.g. 512 gives "512B". Every larger unit gets two
        // decimals in US format, so the separator is always a dot.
        if (unit == 0) {
            return size + UNITS[0];
        }
        return String.format(Locale.US, "%.2f", getSizeValue(size)) + UNITS[unit];
    }

    /** The number of {@link #formatSize}, in the same unit. */
    public static float getSizeValue(long size) {
        // Example: 1572864 has unit index 2, so 1572864 / 1024^2 = 1.5, which formatSize shows as
        // "1.50MB".
        return (float) (size / Math.pow(1024, unitIndex(size)));
    }

    private static int unitIndex(long size) {
        int unit = 0;
        double value = size;
        // Exactly 1024 already moves up a unit and becomes 1 KB. The second test keeps the index
        // inside UNITS.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit;
    }

    /** Bytes of a file, or of everything inside a folder. */
    public static long getFileSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getFileSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    /** Deletes a file, or a folder with everything inside it. */
    public static boolean deleteFile(File file) {
        // Children go first because File.delete fails on a folder that is not empty. Their results
        // are ignored, so a child that stays shows up only as a false return for the folder. For a
        // plain file listFiles gives null, and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
