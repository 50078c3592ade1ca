/*
 * Turns a map of collections into one flat queue of books without duplicates, so several
 * collections can be fetched one book at a time. updateCollectionDownloadList fills both
 * structures, getNextDownloadBook drains the book list and drops finished collections,
 * resetDownloadBook puts a book back, and clearDownloadAllQueue empties both. Every public method
 * is synchronized on the instance, so the collection map and the pending list always change
 * together.
 */
package com.rentalio.kitaboocloud.download.e.manager;

import android.content.Context;

import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.interfaces.IBook;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The queue of a "download all" run over book collections. Collections are queued under a key
 * (category name followed by collection ID); the previews take their books out one at a time with
 * getNextDownloadBook and hand each to the DownloadManager. A collection stays in the queue until
 * its last book has been handed out.
 */
public class DownloadAllManager {

	private final Context mContext;
	/** Queued collections in the order they were added, each with its books. */
	private final LinkedHashMap<String, ArrayList<IBook>> mCollectionDownloadQueue = new LinkedHashMap<>();
	/** Books still to be handed out, in order. */
	private final LinkedList<UserBookVO> mPendingBooks = new LinkedList<>();

	public DownloadAllManager(Context context) {
		mContext = context;
	}

	/**
	 * Adds the collections of the map (key: category name + collection ID) to the queue; a
	 * collection that is queued already is not queued twice.
	 */
	public synchronized void updateCollectionDownloadList(HashMap<String, ArrayList<IBook>> collections) {
		// Only a key not yet queued adds books; sending a queued key again with more books adds
		// none of them.
		for (Map.Entry<String, ArrayList<IBook>> entry : collections.entrySet()) {
			if (mCollectionDownloadQueue.containsKey(entry.getKey())) {
				continue;
			}
			mCollectionDownloadQueue.put(entry.getKey(), entry.getValue());
			for (IBook book : entry.getValue()) {
				// contains compares with equals, so a book in two collections is queued once;
				// every book must be a UserBookVO, or the cast throws ClassCastException.
				if (!mPendingBooks.contains(book)) {
					mPendingBooks.add((UserBookVO) book);
				}
			}
		}
	}

	/**
	 * The next book to download, or null when the run is over. A collection leaves the queue once
	 * none of its books is pending.
	 */
	public synchronized UserBookVO getNextDownloadBook() {
		// Example: with A=[b1,b2] and B=[b2,b3], b1, b2 and b3 are queued, and the calls return
		// b1, b2, b3, then null (poll on an empty list). A is dropped on the b3 call, but B only
		// on the null call, because the book handed out by a call still counts as pending for its
		// own collection. A collection with no books is dropped on the first call.
		UserBookVO next = mPendingBooks.poll();
		Iterator<Map.Entry<String, ArrayList<IBook>>> it = mCollectionDownloadQueue.entrySet().iterator();
		while (it.hasNext()) {
			boolean pending = false;
			for (IBook book : it.next().getValue()) {
				if (mPendingBooks.contains(book) || book == next) {
					pending = true;
					break;
				}
			}
			if (!pending) {
				it.remove();
			}
		}
		return next;
	}

	/** Puts a book that could not be started back at the head of the queue. */
	public synchronized void resetDownloadBook(UserBookVO book) {
		// A book that is already pending is ignored, so two resets don't queue it twice. The
		// book's collection stays queued only if it was not dropped before the reset.
		if (!mPendingBooks.contains(book)) {
			mPendingBooks.addFirst(book);
		}
	}

	public synchronized boolean isInDownloadAllQueue(String collectionKey) {
		return mCollectionDownloadQueue.containsKey(collectionKey);
	}

	public synchronized HashMap<String, ArrayList<IBook>> getCollectionDownloadQueue() {
		// The copy is a plain HashMap, so the queue's order is lost and the book lists inside are
		// the same objects as in the queue.
		return new HashMap<>(mCollectionDownloadQueue);
	}

	public synchronized void clearDownloadAllQueue() {
		mCollectionDownloadQueue.clear();
		mPendingBooks.clear();
	}
}
