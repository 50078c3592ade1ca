/*
 * Extends the user value object with three list-row flags: enabled, selected, and whether the row
 * is a section header, the last one exposed through Item.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.Item;

public class ListItemUserDAO extends UserVO implements Item {

    /**
     * New rows start enabled and unselected; the section flag defaults to false.
     */
    private boolean _isEnabled = true;
    private boolean _isSelected = false;
    private boolean _isSection;

    public boolean isEnabled() {
        return _isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        this._isEnabled = isEnabled;
    }

    public boolean isSelected() {
        return _isSelected;
    }

    public void setSelected(boolean isSelected) {
        this._isSelected = isSelected;
    }

    //region Item implementation

    @Override
    public boolean isSection() {
        return this._isSection;
    }

    public void setSection(boolean isSection) {
        this._isSection = isSection;
    }

    //endregion

}
