/*
 * Three callbacks with no arguments; the implementer starts the chosen action itself.
 */
package com.rentalio.kitaboocloud.interfaces;

/**
 * The choices of the profile-picture dialog: remove, take a photo or pick from the gallery.
 */
public interface CameraGalleryController {

    void defaultPicture();

    void cameraPicture();

    void galleryPicture();
}
