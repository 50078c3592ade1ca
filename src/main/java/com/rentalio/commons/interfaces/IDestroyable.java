package com.rentalio.commons.interfaces;

/**
 * An object that frees what it holds when its screen goes away.
 */
public interface IDestroyable {

    void destroy();
}
