// SKELETON
package com.jalvanex.ithome.base;

public abstract class BaseMultiItemAdapter {
}
