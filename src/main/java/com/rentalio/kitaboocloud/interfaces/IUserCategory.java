/*
 * The books come as ArrayList<? extends IBook>, so callers can read them but can't add to the list
 * without a cast. The book count has its own setter.
 */
package com.rentalio.kitaboocloud.interfaces;

import java.util.ArrayList;

/**
 * A bookshelf category (or sub-category) with its books.
 */
public interface IUserCategory {

    long getCategoryId();

    String getCatagoryName();

    ArrayList<? extends IBook> getUserCategoryBooks();

    long getNumberOfBooks();

    void setNumberOfBooks(long numberOfBooks);

    String getCategoryImage();

    String getSubCategoryName();
}
