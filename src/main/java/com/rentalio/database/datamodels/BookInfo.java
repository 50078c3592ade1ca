package com.rentalio.database.datamodels;

import com.rentalio.epubreader.datamodel.BookVO;

/**
 * A reflowable book's record as the player's database (bookdb.BookPlayerDatabase) keeps it.
 */
public class BookInfo extends BookVO {
}
