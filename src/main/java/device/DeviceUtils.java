/*
 * Static pass-throughs to Utils, so the reader and the screens' layer get the same answers.
 */
package device;

import android.content.Context;

import com.rentalio.kitaboo.constants.utils.Utils;

/**
 * Device facts and small conversions the reader side asks for; each hands on to kitaboo.constants Utils,
 * which the screens' layer uses for the same things.
 */
public class DeviceUtils {

    /** The device id that the reader paths carry (Settings.Secure.ANDROID_ID). */
    public static String getDeviceId(Context context) {
        return Utils.getDeviceId(context);
    }

    /** The id in the user/collab paths: the screens' layer sends the device id there too. */
    public static String getUserId(Context context) {
        // Returns the device id, not an account id, so every user on one device gets the same
        // value.
        return Utils.getDeviceId(context);
    }

    /** Local date-time, stamped when an answer carries no timestamp. */
    public static String getTimestamp() {
        return Utils.getDateTime();
    }

    /** URL-decoded text (ugcData and the math editor's answer come escaped). */
    public static String decode(String data) {
        return Utils.unescapeString(data);
    }

    /**
     * Identical to decode.
     */
    public static String decodeUgcData(String data) {
        return decode(data);
    }

    public static boolean isMobile(Context context) {
        return Utils.isMobile(context);
    }

    /**
     * The exact negation of isMobile, so every device is exactly one of mobile or tablet.
     */
    public static boolean isTablet(Context context) {
        return !Utils.isMobile(context);
    }

    /**
     * Gives the same answer as isMobile; no screen size is measured here.
     */
    public static boolean isSmallScreen(Context context) {
        return Utils.isMobile(context);
    }
}
