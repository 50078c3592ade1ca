package com.rentalio.database.datamodels;

/**
 * A book's table of contents as the player's database (bookdb.BookPlayerDatabase) writes it.
 */
public class TableOfContent extends com.rentalio.epubreader.datamodel.TableOfContent {
}
