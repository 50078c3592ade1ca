/*
 * A single callback method: the boolean gives the outcome and the entry carries any error details.
 */
package com.rentalio.kitaboo.camera.interfaces;

import java.util.Map;

/**
 * Told when the upload of a new profile picture has finished; on failure the entry holds the
 * service's error (message and code).
 */
public interface ProfilePicStatus {

    void profilePicUploadStatus(boolean isUploaded, Map.Entry<String, Integer> additionalInfo);
}
