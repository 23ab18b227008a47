// SKELETON
package com.jalvanex.ithome.adapters;

public class ForumAdapter {
}
