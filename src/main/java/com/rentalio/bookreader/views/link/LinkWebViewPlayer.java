package com.rentalio.bookreader.views.link;

/**
 * The web page screen the links, the bookshelf and the settings open (extras "path", "streamType",
 * "isOriantationLocked"): it is the {@link PortoWebViewPlayer}, which reads exactly these extras.
 */
public class LinkWebViewPlayer extends PortoWebViewPlayer {
}
