package com.melrotia.vpqlib.model;

/**
 * One dashboard tile: a string resource for its title and a drawable resource for its icon.
 */
public class MenuModel {

    private int menuTitle;
    private int menuImage;

    public MenuModel(int menuTitle, int menuImage) {
        this.menuTitle = menuTitle;
        this.menuImage = menuImage;
    }

    public int getMenuTitle() {
        return menuTitle;
    }

    public int getMenuImage() {
        return menuImage;
    }
}
