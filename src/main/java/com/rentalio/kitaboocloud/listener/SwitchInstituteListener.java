/*
 * Passes the chosen institute's partner id and name to the implementer.
 */
package com.rentalio.kitaboocloud.listener;

/**
 * Told when the user picks another institute from the institute list.
 */
public interface SwitchInstituteListener {

    void switchInstitute(String partnerId, String partnerName);
}
