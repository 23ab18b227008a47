/*
 * A message of public fields (an id list, an action string, a current index, an image list and an
 * index string) with no accessors or logic.
 */
package com.jalvanex.ithome.entities;

import java.util.List;

public class QuanDetailActionMsg {
    public List<Integer> IdsWaitDelete;
    public String action;
    public int currentIndex;
    public List<String> imgList;
    public String index;
}
