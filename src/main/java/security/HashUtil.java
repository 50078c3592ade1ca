/*
 * Routes every hashing, signing, decoding and time call made by the request classes to four
 * primaries: MD5 and Blowfish encrypt and decrypt, all done by Utils, and the current UTC time.
 * None of the methods keeps any state. Each alias below returns exactly what its primary returns,
 * so switching a caller from one name to another never changes a result. A signature is made in
 * steps: hash the url or body, read getServerTime, then encrypt the joined text with the key.
 */
package security;

import android.content.Context;

import com.rentalio.kitaboo.constants.utils.Utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The "hash" header of the reader-side requests and answers: Blowfish("md5 of url or body" : time : user token)
 * keyed by a length plus a salt, the same signing the screens' layer does with Utils (see RefreshBookListRequest).
 * The request classes call each step under several names; each hands on to one of the four below.
 */
public class HashUtil {

    /** MD5 of the text in lower-case hex. */
    public static String hash(String text) {
        return Utils.getHashMD5String(text);
    }

    /** Blowfish of the text with the key, as Base64. */
    public static String encrypt(String text, String key) {
        return Utils.encryptBlowfish(text, key);
    }

    /** The text that encrypt turned into the Base64 value ("" when it does not decode). */
    public static String decrypt(String encrypted, String key) {
        return Utils.convertBlowFishToBaseString(encrypted, key);
    }

    /** Now in UTC milliseconds: the time part of a hash. */
    public static long getServerTime(Context context) {
        // The zone does not change the value: epoch milliseconds are the same in every time zone,
        // so this equals System.currentTimeMillis() at the same instant.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
    }

    public static String digest(String text) {
        return hash(text);
    }

    /**
     * digestWithSalt, hashWithSalt and sign are one Blowfish encryption under three names; the key
     * is the only salt, and nothing else is mixed into the text.
     */
    public static String digestWithSalt(String text, String key) {
        return encrypt(text, key);
    }

    public static String hashWithSalt(String text, String key) {
        return encrypt(text, key);
    }

    public static String sign(String text, String key) {
        return encrypt(text, key);
    }

    /**
     * Unlike the one-argument digest, this overload decrypts. Passing a key therefore turns
     * digest(text) into the opposite operation and returns the plain text, or "" when it does not
     * decode.
     */
    public static String digest(String encrypted, String key) {
        return decrypt(encrypted, key);
    }

    public static String decodeHash(String encrypted, String key) {
        return decrypt(encrypted, key);
    }

    public static long timestampOf(Context context) {
        return getServerTime(context);
    }

    public static long getTimestamp(Context context) {
        return getServerTime(context);
    }

    public static long currentTimeMillis(Context context) {
        return getServerTime(context);
    }

    /**
     * Returns the current UTC milliseconds, the same as getServerTime; getDeviceKey below does the
     * same.
     */
    public static long deviceHash(Context context) {
        return getServerTime(context);
    }

    public static long getDeviceKey(Context context) {
        return getServerTime(context);
    }
}
