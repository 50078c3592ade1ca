/*
 * A single method: implementers decide what destroy releases.
 */
package com.rentalio.kitaboocloud.interfaces;

/**
 * An object that releases its references and listeners when its owner goes away.
 */
public interface IDestroyable {

    void destroy();
}
