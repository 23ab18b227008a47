/*
 * Holds a list of integer ids and a permissions integer. The list starts empty instead of null, so
 * getQuanlist is non-null unless setQuanlist was given null.
 */
package com.jalvanex.ithome.entities;

import java.util.ArrayList;
import java.util.List;

public class Permission4Moderator {
    private List<Integer> quanlist = new ArrayList<>();
    private int permissions = 0;

    public List<Integer> getQuanlist() {
        return quanlist;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through this object.
     */
    public void setQuanlist(List<Integer> quanlist) {
        this.quanlist = quanlist;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }
}
