/*
 * A single boolean callback; hasPlayingEnded carries the end state.
 */
package com.rentalio.customui.interfaces;

/**
 * Told when read aloud of the page ends.
 */
public interface ReadAloudCompletionListener {

    void setonReadAloudEndListener(boolean hasPlayingEnded);
}
