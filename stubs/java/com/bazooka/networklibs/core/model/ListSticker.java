// Stand-in for the network library's JSON model of one sticker category.
package com.bazooka.networklibs.core.model;

import java.io.Serializable;

public class ListSticker implements Serializable {
    private String name;
    private String folder;
    /** File name under Stickers/Sticker_Icon/. */
    private String icon;
    private int totalImage;

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public String getIcon() {
        return icon;
    }

    public int getTotalImage() {
        return totalImage;
    }
}
