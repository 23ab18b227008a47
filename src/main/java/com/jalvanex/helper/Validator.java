package com.jalvanex.helper;

import java.util.regex.Pattern;

public class Validator {

	// 全部是数字，即纯数字
	public static boolean isNumeric(String str) {
		if (!Strings.isNullOrEmpty(str)) {
			// The pattern accepts the empty string, so the check above is what makes "" return
			// false.
			Pattern pattern = Pattern.compile("[0-9]*");
			return pattern.matcher(str).matches();
		} else {
			return false;
		}
	}
}
