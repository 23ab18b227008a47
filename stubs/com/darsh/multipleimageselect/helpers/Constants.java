// Stand-in for MultipleImageSelect (darsh, customised fork; com.darsh.multipleimageselect.helpers.Constants): not
// served.
package com.darsh.multipleimageselect.helpers;

public class Constants {
    /** Maximum number of images that may be selected. */
    public static int limit = 10;

    private Constants() {
    }
}
