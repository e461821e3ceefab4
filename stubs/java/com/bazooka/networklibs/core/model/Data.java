// Stand-in for the network library's JSON model of the frame categories answer.
package com.bazooka.networklibs.core.model;

import java.util.List;

public class Data {
    private List<PhotoFrames> listPhotoFrames;

    public List<PhotoFrames> getListPhotoFrames() {
        return listPhotoFrames;
    }
}
