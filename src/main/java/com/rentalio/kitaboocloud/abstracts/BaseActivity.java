package com.rentalio.kitaboocloud.abstracts;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the older bookshelf screens (KitabooCorporate, KitabooMobileActivity,
 * KitabooBookCollectionActivity), and the holder of the flag every bookshelf view checks before
 * opening a book.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** True while a reader is being opened or is open, so that a second tap opens nothing. */
    public static boolean isReaderOpen = false;
}
