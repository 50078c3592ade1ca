package com.rentalio.commons.sdkDatamodel;

/**
 * The book the host app asks the reader to open: where it is, its id and ISBN, and how it is
 * encrypted ("V2" or "V3").
 */
public interface ClientBookInfoInterface {

    String getBookPath();

    long getBookID();

    String getBookISBN();

    boolean isEncrypt();

    String encryptType();
}
