/*
 * Keeps an in-memory trail of the most recent "position:detail" entries, capped at 200 and shared
 * by the whole process through static state. Each log call drops the oldest entries before
 * appending, and getLogs returns the trail newest first.
 */
package com.jalvanex.ithome.util;

import java.util.ArrayList;
import java.util.List;

public class ActionLog {
	private static List<String> actionLog;
	private static int actionLogCount;
	
	static
	{
		actionLog = new ArrayList<String>();
		actionLogCount = 200;
	}
	
	public static void log(String position,String detail)
	{		
		String str = position + ":" + detail;
		// Removes from the front until there is room, so the list never grows past actionLogCount;
		// at 200 entries, one is dropped before the add.
		while(actionLog.size() >= actionLogCount)
		{
			actionLog.remove(0);
		}
		actionLog.add(str);		
	}
	
	public static void log(Object position,String detail)
	{
		String str = position.toString() + ":" + detail;		
		while(actionLog.size() >= actionLogCount)
		{
			actionLog.remove(0);
		}
		actionLog.add(str);
	}
	
	public static void log()
	{
		// Element 0 is this method itself, so element 1 is the caller whose class, method and line
		// are logged.
		StackTraceElement[] elems = new Throwable().getStackTrace();		
		if(elems.length > 1)
		{			
			String position = elems[1].getClassName();
			String detail = elems[1].getMethodName() + " at line:" + elems[1].getLineNumber();
			log(position,detail);
		}
		
	}
	
	public static String getLogs()
	{
		StringBuilder text = new StringBuilder();
		
		// Walks backwards so the newest entry comes first, each followed by CRLF.
		for (int i = actionLog.size() - 1; i >= 0; i--) {
			String textline = actionLog.get(i);
			text.append(textline + "\r\n");
		}
		return text.toString();
	}
}
