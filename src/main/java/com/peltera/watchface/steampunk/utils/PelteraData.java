/*
 * Keeps ints and longs as text in a private SharedPreferences file, each value sealed with AES-GCM
 * under the given key. put encrypts with a fresh random 12-byte IV and saves IV plus ciphertext as
 * one Base64 string. get splits that string at IV_LENGTH, decrypts it, and yields null for an
 * absent, malformed, altered or foreign-keyed value, which the typed getters turn into the
 * caller's default.
 */
package com.peltera.watchface.steampunk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's encrypted store: a SharedPreferences file whose values are AES-encrypted with the
 * 16-character key given. A value that the key can't decrypt reads as the default.
 */
public class PelteraData {

    /**
     * GCM nonce length: put writes exactly this many bytes ahead of the ciphertext and get reads
     * the IV back from the same span, so both depend on it.
     */
    private static final int IV_LENGTH = 12;
    private final SharedPreferences sharedPrefs;
    private final SecretKeySpec secretKey;

    public PelteraData(Context context, String name, String key) {
        sharedPrefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The key string's UTF-8 bytes are the raw AES key, so it must encode to 16, 24 or 32
        // bytes or Cipher.init fails in put and get.
        secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
    }

    public int getInt(String key, int defaultValue) {
        String value = get(key);
        // Only a missing or undecryptable value gives the default; a value that decrypts but is
        // not a number throws NumberFormatException here.
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    public long getLong(String key, long defaultValue) {
        String value = get(key);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    public void putInt(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        put(key, String.valueOf(value));
    }

    private void put(String key, String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A new random IV for every write keeps GCM from ever reusing a nonce under the same
            // key.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Stored layout is IV then ciphertext with its 16-byte tag, e.g. the value "72" gives
            // 12 + 2 + 16 = 30 bytes before Base64.
            byte[] stored = ByteBuffer.allocate(IV_LENGTH + sealed.length).put(iv).put(sealed).array();
            // commit writes synchronously, so a get right after this sees the new value.
            sharedPrefs.edit().putString(key, Base64.encodeToString(stored, Base64.NO_WRAP)).commit();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot encrypt " + key, e);
        }
    }

    // null when nothing is stored or the key can't decrypt it
    private String get(String key) {
        String stored = sharedPrefs.getString(key, null);
        if (stored == null) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // doFinal verifies the GCM tag and throws on a mismatch, which the catch below turns
            // into null.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, bytes, 0, IV_LENGTH));
            return new String(cipher.doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
