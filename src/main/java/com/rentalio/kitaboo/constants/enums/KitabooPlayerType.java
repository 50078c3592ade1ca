/*
 * Names the three reader layouts the app can start with.
 */
package com.rentalio.kitaboo.constants.enums;

/**
 * The reader layout chosen at start and stored under Constants.PLAYER_TYPE.
 */
public enum KitabooPlayerType {
    MOBILE,
    TAB_ENTERPRISE,
    TAB_OLD
}
