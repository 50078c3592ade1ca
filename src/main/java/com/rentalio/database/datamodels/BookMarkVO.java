package com.rentalio.database.datamodels;

/**
 * A bookmark on a page as the player's database (bookdb.BookPlayerDatabase) hands it out.
 */
public class BookMarkVO extends com.rentalio.database.datamodel.BookMarkVO {
}
