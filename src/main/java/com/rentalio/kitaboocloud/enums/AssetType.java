/*
 * An enum with two constants; valueOf accepts only the exact names ZIP and TAR.
 */
package com.rentalio.kitaboocloud.enums;

/**
 * The kind of archive a book package is delivered in.
 */
public enum AssetType {
    ZIP,
    TAR
}
