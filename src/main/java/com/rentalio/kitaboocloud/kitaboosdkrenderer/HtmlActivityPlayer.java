package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import com.rentalio.bookreader.views.link.PortoWebViewPlayer;

/**
 * The player of an HTML book: shows the book's index.html ("path") in the web view player, which
 * reads the book's encrypted resources as it loads them.
 */
public class HtmlActivityPlayer extends PortoWebViewPlayer {
}
