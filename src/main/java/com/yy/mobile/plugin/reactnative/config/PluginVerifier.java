/*
 * Checks a downloaded plug-in file against an expected MD5 digest, reading it in 2048-byte chunks.
 */
package com.yy.mobile.plugin.reactnative.config;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 校验下载的插件包
 */
public class PluginVerifier {
    private static final int BUFFER_SIZE = 2048;

    /**
     * True when the file's MD5 equals the given hex digest (in any case); false when the file
     * can't be read.
     */
    public static boolean verify(String zipPath, String md5) {
        // The stream is closed on every path, including the failure returns.
        try (InputStream in = new FileInputStream(zipPath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x prints each byte as two lowercase hex digits, so a byte of 10 gives 0a and
                // -1 gives ff.
                hex.append(String.format("%02x", b));
            }
            // A null expected digest never matches, so this returns false.
            return hex.toString().equalsIgnoreCase(md5);
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file counts as a failed check rather than throwing.
            return false;
        }
    }
}
