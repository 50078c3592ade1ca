package com.rentalio.bookreader.kitabooserviceapi;

import constants.ServiceConstants;

/**
 * The server roots under the name this package reads them by; the values are those of
 * {@link ServiceConstants} (the same static fields).
 */
public class KitabooServiceConstant extends ServiceConstants {
}
