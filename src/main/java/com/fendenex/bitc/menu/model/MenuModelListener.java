package com.fendenex.bitc.menu.model;

import java.util.List;

/**
 * 菜单数据操作异步回调
 */
public interface MenuModelListener {
	
	/**
	 * 获取数据结束后处理
	 * @param menuList 获取到的菜单列表
	 */
	void onFinish(List<MenuItem> menuList);
}
