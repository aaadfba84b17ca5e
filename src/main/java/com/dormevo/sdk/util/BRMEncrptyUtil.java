/*
 * Produces MD5 digests as hex text in three formats. string2Md5 gives 32 lowercase digits with no
 * separators, byte2Md5 gives uppercase pairs joined by colons, and getFileMD5 streams a file in 10
 * KB chunks and gives lowercase digits. The first two return an empty string if MD5 is
 * unavailable; getFileMD5 returns one for a missing file or for any exception.
 */
package com.dormevo.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BRMEncrptyUtil {
    private static final String TAG = "BRMEncrptyUtil";
    private static final String ALGORITHM = "MD5";

    public static String string2Md5(String string) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            BRMLog.e(TAG, "string2Md5 exception: " + e.getMessage());
        }
        if (digest == null) {
            return "";
        }
        // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
        // that charset.
        byte[] bytes = digest.digest(string.getBytes());
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xFF maps a negative byte into 0 to 255, and the padding keeps two
            // digits per byte: 0x05 becomes 05 and -1 becomes ff.
            if ((b & 0xFF) < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(b & 0xFF));
        }
        return sb.toString();
    }

    public static String byte2Md5(byte[] bytes){
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            BRMLog.e(TAG, "byte2Md5 exception: " + e.getMessage());
        }
        if(md == null){
            return "";
        }
        md.update(bytes);
        byte[] resultBytes = md.digest();
        StringBuilder sb = new StringBuilder();
        for (int i=0; i < resultBytes.length; i++){
            // Separators go only between bytes, so a 16-byte digest gives 16 pairs and 15 colons.
            if (i != 0){
                sb.append(":");
            }
            String s = Integer.toHexString(resultBytes[i]&0xFF);
            if (s.length() == 1){
                sb.append("0");
            }
            sb.append(s.toUpperCase());
        }
        return sb.toString();
    }

    public static String getFileMD5(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return "";
            }
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            try (FileInputStream fileInputStream = new FileInputStream(file)) {
                byte[] buffer = new byte[10240];
                int length;
                while ((length = fileInputStream.read(buffer)) != -1) {
                    messageDigest.update(buffer, 0, length);
                }
            }
            // 计算MD5值
            byte[] md5Bytes = messageDigest.digest();
            StringBuilder md5 = new StringBuilder();
            for (byte b : md5Bytes) {
                md5.append(String.format("%02x", b));
            }
            return md5.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }
}
