package com.jalvanex.ithome.items;

/**
 * The forum post row of a user's post list, drawn like the rows of a forum section list.
 */
public class IthomeQuanViewBinder extends QuanListItemViewProvider {
}
