/*
 * Single-method callback. BookshelfEditSerach sends it only LEFT or RIGHT, never TOP or BOTTOM.
 */
package com.rentalio.kitaboocloud.views;

/**
 * Told when one of the compound drawables of a BookshelfEditSerach (the search box) is tapped.
 */
public interface DrawableClickListener {

    enum DrawablePosition {
        TOP, BOTTOM, LEFT, RIGHT
    }

    void onClick(DrawablePosition target);
}
