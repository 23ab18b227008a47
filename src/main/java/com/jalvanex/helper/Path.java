/*
 * Builds and caches directory paths under external storage, creating each directory on disk the
 * first time its path is asked for. The getters chain: getImageBasePath calls getEvidencePath,
 * which calls getBasePath. So one call resolves and creates the whole nested tree, and all three
 * static fields hold that shared, lazily filled state.
 */
package com.jalvanex.helper;

import android.os.Environment;

import java.io.File;

public class Path {
	
	private static String basePath;
	private static String imageBasePath;
	private static String evidencePath;
	
	public static String getSdCardAbsolutePath(){
        return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static boolean hasSdcard(){
        /*
         * get the status of the external storage media<br>
         * mounted == read/write
         * mounted_ro == read only <br>
         */
        return Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED);
	}
	
	public static String getBasePath() {
		// When no storage is mounted the base is stored as "", which still counts as empty, so
		// each later call checks storage again.
		if (Strings.isNullOrEmpty(basePath)) {
			if (hasSdcard()) {
				basePath = getSdCardAbsolutePath();
			} else {
				basePath = "";
			}
			createPath(basePath);
		}
		return basePath;
	}
	
	public static String getEvidencePath() {
		if (Strings.isNullOrEmpty(evidencePath)) {				
			// A base of B gives B/evidence/, and with no storage this becomes /evidence/.
			evidencePath = getBasePath() + "/evidence/";
			createPath(evidencePath);
		}
		return evidencePath;
	}
	
	public static String getImageBasePath() {
		if (Strings.isNullOrEmpty(imageBasePath)) {		
			imageBasePath = getEvidencePath() + "images/";
			createPath(imageBasePath);
		}
		return imageBasePath;
	}
	
    public static boolean createPath(String filepath) {
        File file = new File(filepath);
        if (!file.exists()) {
                // Returns the mkdirs result, so it is false if the directories could not be made;
                // an existing path of any kind gives true.
                return file.mkdirs();
        }
        return true;
    }
    
    public static boolean existsPath(String filepath) {
        File file = new File(filepath);
        return file.exists();
    }
    
    public static String getParentDir(String filepath) {
        File file = new File(filepath);
        return file.getParent();
    }
}
