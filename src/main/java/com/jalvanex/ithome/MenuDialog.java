/*
 * AlertDialog that can swap its content for a layout resource passed at construction. A resID of
 * 0, the default left by the first two constructors, keeps the standard content.
 */
package com.jalvanex.ithome;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

public class MenuDialog extends AlertDialog {
	
	private int resID = 0;

	public MenuDialog(Context context) {
		super(context);
	}

	public MenuDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public MenuDialog(Context context, int theme, int resID) {
		super(context, theme);
		this.resID = resID;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only positive ids are applied, after the base class has finished creating the dialog.
		if (this.resID > 0 ) {			
			this.setContentView(this.resID);
		}
	}
}
