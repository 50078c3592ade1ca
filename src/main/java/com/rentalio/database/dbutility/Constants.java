package com.rentalio.database.dbutility;

/**
 * Shared constants of the book databases; the per-book database reader (app.bookdb.BookDatabase)
 * implements it.
 */
public interface Constants {
}
