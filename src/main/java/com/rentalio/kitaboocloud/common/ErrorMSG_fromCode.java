/*
 * The static messageFor maps a code string to a string resource id. Companion.getMessageFromCode
 * turns that id into text with the given Context, and NavneetErrorMSG_fromCode reuses messageFor.
 */
package com.rentalio.kitaboocloud.common;

import android.content.Context;

import com.rentalio.kitaboocloud.R;

/**
 * The message for an error code of the access-code (redeem) service, or null when the code has
 * no message of its own (the caller then shows a general one).
 */
public class ErrorMSG_fromCode {

    public static final Companion Companion = new Companion();

    public static class Companion {

        public String getMessageFromCode(Context context, String code) {
            Integer id = messageFor(code);
            return id == null ? null : context.getResources().getString(id);
        }
    }

    static Integer messageFor(String code) {
        if (code == null) {
            return null;
        }
        // The code is trimmed first, so " 602 " maps like "602". Matching is exact, so any other
        // text falls through to null.
        switch (code.trim()) {
            case "601": return R.string.server_accesscode_invalid_msg;
            case "602": return R.string.server_accesscode_invalid_with_other_user_msg;
            case "603": return R.string.server_accesscode_invalid_with_same_user_msg;
            case "604": return R.string.server_accesscode_invalid_with_other_institute;
            case "605": return R.string.server_accesscode_invalid_distribustion_fail_msg;
            default: return null;
        }
    }
}
