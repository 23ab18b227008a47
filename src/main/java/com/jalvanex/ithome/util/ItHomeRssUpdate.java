/*
 * Network checks for news updates: a fixed answer of false, and a fetch of the latest news id from
 * a plain-text endpoint.
 */
package com.jalvanex.ithome.util;

import android.util.Log;

import com.jalvanex.helper.Validator;
import com.jalvanex.helper.WebGets;

import java.util.Date;

public class ItHomeRssUpdate {
	public static boolean needGetNewsList()
	{		
		return false;
	}
	
	public static int getNewsMaxID()
	{
		int newsMax = 0;
		// The current time is appended as a query value so each request has a distinct URL.
		String rversion = WebGets.getWebString("http://news.example/rss/maxnewsid.xml?t=" + (new Date()).getTime(),10000);	
		rversion = rversion.trim();
		if(Validator.isNumeric(rversion))
		{
			try
			{
				newsMax = Integer.parseInt(rversion.trim());
			}
			catch(Exception e)
			{
				Log.e("getNewsMaxID", "parseInt error");
			}
		}
		// Stays 0 when the reply is not numeric or does not fit in an int.
		return newsMax;
	}
}
