/*
 * Three setup steps with no arguments; the order in which they are called is up to the
 * implementer.
 */
package com.rentalio.customui.interfaces;

/**
 * A view that builds its own children.
 */
public interface IBuildUI {

    void init();

    void addListners();

    void buildUI();
}
