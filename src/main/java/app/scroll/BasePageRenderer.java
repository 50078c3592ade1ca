/*
 * Declares the scroller a page view drives: fling starts an animation inside the given bounds,
 * computeScroll steps it, getCurrX and getCurrY read the position, and forceFinish and isFinished
 * control and report its end.
 */
package app.scroll;

/**
 * A scroll driver for page views: runs a fling and reports the scroll position as it animates.
 */
public abstract class BasePageRenderer {

    /** Advances the animation; true while it is still running. */
    public abstract boolean computeScroll();

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                               int minY, int maxY, int overX, int overY);

    public abstract void forceFinish(boolean finish);
}
