/*
 * Read-aloud (media overlay) colours of the reflowable page. The reader calls
 * setMediaOverlayStyleColors(activeColor, playbackColor) once the page is built: the element being
 * read (class -epub-media-overlay-active, as EPUB 3 media overlays name it) gets the first colour,
 * and the page while playback runs (class -epub-media-overlay-playing on the root) the second one
 * on its read-aloud marks.
 */
function setMediaOverlayStyleColors(activeColor, playbackColor) {
    var style = document.getElementById('kb-media-overlay-style');
    if (!style) {
        style = document.createElement('style');
        style.id = 'kb-media-overlay-style';
        (document.head || document.documentElement).appendChild(style);
    }
    style.textContent =
        '.-epub-media-overlay-active { background-color: ' + activeColor + ' !important; }\n' +
        '.-epub-media-overlay-playing .kb-audio, .-epub-media-overlay-playing .kb-audio-word { background-color: ' +
        playbackColor + ' !important; }\n';
}
