// SKELETON
package com.jalvanex.ithome.items;

public class LoadMoreItemViewProvider {
}
