// Stand-in for the network library's JSON model of one frame category.
package com.bazooka.networklibs.core.model;

import java.io.Serializable;

public class PhotoFrames implements Serializable {
    private String name;
    private String folder;
    private String cover;
    private String icon;
    private int totalImage;
    /** Number of photo cells of the frames (the editor's grid). */
    private int typeFrame;

    public String getName() {
        return name;
    }

    public String getFolder() {
        return folder;
    }

    public String getCover() {
        return cover;
    }

    public String getIcon() {
        return icon;
    }

    public int getTotalImage() {
        return totalImage;
    }

    public int getTypeFrame() {
        return typeFrame;
    }
}
