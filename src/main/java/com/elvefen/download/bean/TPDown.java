/*
 * Holds the folder that downloaded files are stored in, and creates that folder, with any missing
 * parents, when asked.
 */
package com.elvefen.download.bean;

import java.io.File;

public class TPDown {

	private static final String PATH_BASE = "/data/data/com.zf.terror/";
	public static final String PATH_COMPLETE = PATH_BASE + "Down/"; 

	  

	public static void initDir() {
		File file_complete = new File(PATH_COMPLETE);
		if (!file_complete.exists()) {
			file_complete.mkdirs();
		}
	}

}
