/*
 * Observers are held through SoftReference, so a listener that the caller doesn't also hold
 * strongly may be cleared when memory runs low. SoftReference keeps Object's equals, so a new
 * wrapper around the same listener doesn't equal the registered one; a remove that compares with
 * equals needs the original wrapper.
 */
package com.rentalio.kitaboocloud.interfaces;

import android.content.Context;

import com.rentalio.kitaboocloud.listeners.BookUpdatedListener;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Holds the user's books and categories and notifies observers when they change.
 */
public interface IBookManager {

    ArrayList<IBook> getBookCollection();

    void addBookUpdatedDelegate(SoftReference<BookUpdatedListener> bookUpdatedDelegate);

    void removeBookUpdatedDelegate(SoftReference<BookUpdatedListener> bookUpdatedDelegate);

    void updateBooksFromService(ArrayList<IBook> booksResponseColl, Context mContext);

    void notifyDataChanged();

    ArrayList<? extends IUserCategory> getCategoryCollection();
}
