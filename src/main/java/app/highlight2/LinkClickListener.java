/*
 * Single callback receiving a clicked link and whether it is internal.
 */
package app.highlight2;

public interface LinkClickListener {
	void onLinkClick(boolean isInternal,String link);
}
