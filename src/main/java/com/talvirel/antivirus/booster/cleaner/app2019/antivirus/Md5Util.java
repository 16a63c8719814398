/*
 * Computes a file's MD5 as lowercase hex in two ways, plus the byte-to-hex encoder the first one
 * uses. getFileMd5 reads 1 KB chunks, returns "" for anything that is not a regular file, and
 * returns null on any exception. computeFileMd5 reads 1 MiB chunks through RandomAccessFile,
 * returns "" for null, missing or unreadable files, and zero-pads the result to 32 characters.
 */
package com.talvirel.antivirus.booster.cleaner.app2019.antivirus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 计算文件的md5值
 */
public final class Md5Util {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };


    /**
     * Emits the high nibble then the low nibble of each byte; null input gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            int len = bytes.length;
            StringBuilder buffer = new StringBuilder(len * 2);
            for (byte b : bytes) {
                // The mask is needed because the shift sign-extends negative bytes: for byte 0xff,
                // b >> 4 is -1 and the & 0x0f turns it into 15, giving "f".
                buffer.append(HEX_DIGITS[(b >> 4) & 0x0f]);
                buffer.append(HEX_DIGITS[b & 0x0f]);
            }
            return buffer.toString();
        }
    }


    public static String getFileMd5(File file) {
        // Directories and missing paths both fail isFile and return "" before any stream is
        // opened.
        if (!file.isFile()) {
            return "";
        }

        int len = 1024;
        byte[] data = new byte[len];
        int readBytesCount = 0;
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            while ((readBytesCount = in.read(data, 0, len)) != -1) {
                // Only readBytesCount bytes are fed, because the last chunk is usually shorter
                // than the buffer.
                digest.update(data, 0, readBytesCount);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Failure returns null, which callers must treat differently from the "" returned for
            // a non-file.
            return null;
        }

        return bytesToHex(digest.digest());
    }


    public static String computeFileMd5(File file) {
        String value = "";
        RandomAccessFile in = null;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            if (file == null) {
                return "";
            } else if (!file.exists()) {
                return "";
            }
            in = new RandomAccessFile(file, "r");

            byte[] buffer = new byte[1048576];
            int len;
            // 读取文件生成digest
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            // 转换为16进制
            BigInteger bi = new BigInteger(1, digest.digest());
            value = bi.toString(16);
            // 如果生成数字未满32位，需要前面补0
            while (value.length() < 32) {
                value = "0" + value;
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";

        } catch (IOException e) {
            e.printStackTrace();
            return "";

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return value;
    }



}
