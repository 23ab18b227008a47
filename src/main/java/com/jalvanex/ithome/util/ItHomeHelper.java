/*
 * Shared helpers that read the app's version name, read a stored last-update time per news type
 * from default shared preferences, and copy an input stream into a file after creating its parent
 * directory. Failures are printed and turned into a fallback value rather than thrown.
 */
package com.jalvanex.ithome.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;

import com.jalvanex.helper.Path;
import com.jalvanex.helper.Strings;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ItHomeHelper {
	public final static int headerBarHeight1080 = 148;
	public final static int headerBarHeight720 = 99;
	public final static int headerBarHeight480 = 66;
	public final static int footerBarHeight1080 = 148;
	public final static int footerBarHeight720 = 99;
	public final static int footerBarHeight480 = 66;

	/**
	 * Looks up the fixed package name rather than the context's own; returns "" when the lookup
	 * fails or the version name is null or empty.
	 */
	public static String getAppVersionName(Context context) {
		String appVersionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.jalvanex.ithome", 0);
			appVersionName = packageInfo.versionName;
			if (Strings.isNullOrEmpty(appVersionName))
				appVersionName = "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appVersionName;
	}
	
	/**
	 * The key is "LastUpdatDate-" plus newsType; a missing key yields "", which fails to parse, so
	 * the result is the epoch (Date(0)) whenever nothing valid is stored.
	 */
	public static Date getLastUpdateDate(Context context,int newsType)
	{		
		SharedPreferences info = PreferenceManager
				.getDefaultSharedPreferences(context);
		String strDate = info.getString("LastUpdatDate-" + newsType, "");
		Date lastDate = new Date(0);
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
			lastDate = sdf.parse(strDate);
		} catch (ParseException e) {				
			e.printStackTrace();
		}
		return lastDate;
	}
	
	/**
	 * Returns true only when the whole copy and both closes succeed; closing the buffered wrapper
	 * also closes ins, so the caller's stream ends up closed on every path.
	 */
	public static boolean saveStreamToFile(InputStream ins, String imageFilePath)
	{
		boolean isOK = false;
	    BufferedInputStream bis = new BufferedInputStream(ins);
	    String parent = Path.getParentDir(imageFilePath);
	    if(!Path.existsPath(parent))
	    {
	    	Path.createPath(parent);
	    }
	    
        final int BUFFER_SIZE = 1024;
        byte[] buf = new byte[BUFFER_SIZE];
        int byteWrittenThisTime = 0;
        FileOutputStream fos = null;
        
        try {
			fos = new FileOutputStream(imageFilePath);
			while(true)
			{			
				byteWrittenThisTime = bis.read(buf);
				if(byteWrittenThisTime == -1)
				{
					break;
				}
				fos.write(buf, 0, byteWrittenThisTime);			
			}
			// Closed here so that a failing close counts as failure; the finally block closes
			// again quietly, which covers the paths where an exception skipped these lines.
			fos.close();
			bis.close();
			isOK = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
			closeQuietly(bis);
		}
		return isOK;
	}

	/**
	 * Null-tolerant close that prints instead of throwing, so cleanup in a finally block cannot
	 * replace the method's result with an exception.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
