/*
 * Holds the data for one overflow popup row: a title, an image string, a color, a size and an id.
 * The constructor sets all five, and each can be changed later through a setter. The menuImageRes
 * accessors read and write the same image field as getMenuImage() and setMenuImage().
 */
package com.rentalio.customui.actionbar;

public class OverflowItem {
    private String image;
    private String title;
    private int id;
    private int color;
    private int size;

    /**
     * The arguments come in the order title, image, color, size, id, which differs from the field
     * order.
     */
    public OverflowItem(String title, String image, int color, int size, int id) {
        this.title = title;
        this.image = image;
        this.color = color;
        this.size = size;
        this.id = id;
    }

    public void setMenuImage(String menuImage) {
        this.image = menuImage;
    }

    public void setMenuTitle(String title) {
        this.title = title;
    }

    public void setMenuId(int id) {
        this.id = id;
    }

    public void setMenuColor(int color) {
        this.color = color;
    }

    public void setMenuSize(int menuSize) {
        this.size = menuSize;
    }

    public String getMenuImage() {
        return this.image;
    }

    public String getMenuTitle() {
        return this.title;
    }

    public int getMenuId() {
        return this.id;
    }

    public int getMenuColor() {
        return this.color;
    }

    public int getMenuSize() {
        return this.size;
    }

    public String getMenuImageRes() {
        return this.image;
    }

    public void setMenuImageRes(String menuImageRes) {
        this.image = menuImageRes;
    }
}
