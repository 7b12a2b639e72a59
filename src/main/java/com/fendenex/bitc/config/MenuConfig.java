/*
 * Maps integer menu ids to the Activity classes they open, held in a static SparseArray that the
 * constructor fills.
 */
package com.fendenex.bitc.config;

import android.util.SparseArray;

import com.fendenex.bitc.FunctionModuleActivity;
import com.fendenex.bitc.MainActivity;
import com.fendenex.bitc.MessageActivity;
import com.fendenex.bitc.NewStudentActivity;

public class MenuConfig {
	/**
	 * Static, but created and filled only by the constructor, so it stays null until a MenuConfig
	 * has been built; each further construction replaces it with a fresh map.
	 */
	public static SparseArray<Class<?>> menuMap;
	
	/** 	首页功能菜单ID	*/
	public static final String MENU_ID_INDEX = "";
	public static final String MENU_ID_	= "";
	
	public MenuConfig(){
		menuMap = new SparseArray<Class<?>>();
		menuMap.put(101, MainActivity.class);
		// Stored as null, so get(102) returns the same null as an id that was never added; callers
		// cannot tell the two apart.
		menuMap.put(102, null);
		menuMap.put(103, FunctionModuleActivity.class);
		
		menuMap.put(102001, MainActivity.class);
		menuMap.put(102002, FunctionModuleActivity.class);
		menuMap.put(102003, MessageActivity.class);
		menuMap.put(102004, NewStudentActivity.class);
		
		menuMap.put(1001001, MainActivity.class);
		menuMap.put(1001002, MainActivity.class);
		menuMap.put(1001003, MainActivity.class);
		menuMap.put(1001004, MainActivity.class);
		menuMap.put(1001005, MainActivity.class);
		menuMap.put(1001006, MainActivity.class);
		menuMap.put(1001007, MainActivity.class);
		menuMap.put(1001008, MainActivity.class);
		menuMap.put(1001009, MainActivity.class);
		
		menuMap.put(103007, MainActivity.class);
		menuMap.put(103008, MainActivity.class);
		menuMap.put(103009, MainActivity.class);
		menuMap.put(103010, MainActivity.class);
		menuMap.put(103011, MainActivity.class);
		menuMap.put(103012, MainActivity.class);
		menuMap.put(103013, MainActivity.class);
		
	}
}
