package com.fendenex.bitc.util;

public class ImageLoader {
	
	/**
	 * The class's full name becomes the folder:
	 * "/Android/data/com.fendenex.bitc.util.ImageLoader/files/imgs".
	 */
	private static final String CACHE_FILE = "/Android/data/" + ImageLoader.class.getName() + "/files/imgs"
			;
	
	
	public static void loadFromLocal(String fileName) {
		
	}
	
}
