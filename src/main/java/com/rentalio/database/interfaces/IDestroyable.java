package com.rentalio.database.interfaces;

/**
 * An object that frees what it holds when it is no longer used.
 */
public interface IDestroyable {

	/**
	 * Releases the references this object holds.
	 */
	public void destroy();
}
