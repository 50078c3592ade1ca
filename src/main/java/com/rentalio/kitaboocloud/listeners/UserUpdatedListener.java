/*
 * One callback with two flags, isLogin and isChanged.
 */
package com.rentalio.kitaboocloud.listeners;

/**
 * Told when the signed-in user's details have been updated.
 */
public interface UserUpdatedListener {

    void userUpdated(boolean isLogin, boolean isChanged);
}
