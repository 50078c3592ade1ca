/*
 * A single call, clearMemory, for the view to release what it holds.
 */
package com.rentalio.customui.interfaces;

/**
 * A view that frees what it holds.
 */
public interface IDestroyer {

    void clearMemory();
}
