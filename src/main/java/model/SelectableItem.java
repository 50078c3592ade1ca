/*
 * Extends the user model with three flags for list rows: section, enabled and selected. Each
 * setter only assigns its own flag.
 */
package model;

import com.rentalio.kitaboocloud.datamodel.UserVO;

public class SelectableItem extends UserVO {
	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSection() {
		return section;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	private boolean section;
	/**
	 * Items start enabled and unselected, and section starts false.
	 */
	private boolean enabled = true;
	private boolean selected = false;

	public void setSection(boolean section) {
		this.section = section;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
