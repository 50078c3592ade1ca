package com.rentalio.renderer.utility;

/**
 * The renderer's device and network checks (isDeviceTypeMobile, isOnline): those of
 * epubreader.Utility.Utils.
 */
public class Utility extends com.rentalio.epubreader.Utility.Utils {
}
