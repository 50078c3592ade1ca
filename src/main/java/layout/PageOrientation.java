package layout;

/**
 * How the fixed-layout pages are laid out: one page a screen (portrait) or two-page spreads
 * (landscape).
 */
public enum PageOrientation {
    PORTRAIT,
    LANDSCAPE
}
