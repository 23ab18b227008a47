/*
 * Builds storage paths for the app's folder on external storage, its config file and cached
 * thumbnail images.
 */
package com.jalvanex.ithome.util;

import android.os.Environment;

public class ItHomeVar {
	public static String getPathInSdcard()
	{		
		return Environment.getExternalStorageDirectory().getPath() + "/com.jalvanex/ithome";
	}
	
	public static String getDataDirectory()
	{		
		return Environment.getDataDirectory().getPath();
	}
	
	public static String getConfigPath()
	{		
		return getPathInSdcard() + "/config.xml";
	}
	
	/**
	 * Keeps the image URL from "/thumbnail/" on and puts it under parent + "/images":
	 * "a/thumbnail/x.jpg" with parent "/c" gives "/c/images/thumbnail/x.jpg". When the marker is
	 * missing or at index 0 the result is "".
	 */
	public static String getImagePath(String parent,String image)
	{
		String imagePath = "";
		int pos = image.indexOf("/thumbnail/");
		if(pos > 0)
		{
			imagePath = image.substring(pos);
			imagePath = parent + "/images" + imagePath;
		}
		return imagePath;
	}
}
