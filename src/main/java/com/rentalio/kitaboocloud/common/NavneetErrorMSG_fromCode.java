/*
 * Passes the lookup to ErrorMSG_fromCode.messageFor, so both classes always give the same message
 * for the same code. Only the resource text is fetched here, with the caller's Context.
 */
package com.rentalio.kitaboocloud.common;

import android.content.Context;

/**
 * ErrorMSG_fromCode for the client with its own access-code screen: the same codes have a
 * message; any other code gives null and the client's general invalid-code text is shown.
 */
public class NavneetErrorMSG_fromCode {

    public static final Companion Companion = new Companion();

    public static class Companion {

        public String getMessageFromCode(Context context, String code) {
            Integer id = ErrorMSG_fromCode.messageFor(code);
            return id == null ? null : context.getResources().getString(id);
        }
    }
}
