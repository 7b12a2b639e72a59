package com.fendenex.bitc.menu.model;

/**
 * 菜单模块数据操作
 */
public interface MenuModel {
	
	/**
	 * 获取子菜单
	 * @param menuId 父菜单Id
	 * @param listener 异步回调
	 */
	void getChildMenus(String menuId, MenuModelListener listener);
}
