package com.fendenex.bitc.menu.model;

/**
 * One menu entry. The icon is given either as a drawable name (home menus) or as a drawable id
 * taken from MenuConfig.iconMap (server menus); the other one stays unset.
 */
public class MenuItem {
	
	private String menuCode;
	private String menuName;
	private String url;
	private String iconName;
	private int iconRes;
	
	public String getMenuCode() {
		return menuCode;
	}
	public void setMenuCode(String menuCode) {
		this.menuCode = menuCode;
	}
	public String getMenuName() {
		return menuName;
	}
	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getIconName() {
		return iconName;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	public int getIconRes() {
		return iconRes;
	}
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
}
