package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import java.util.ArrayList;

/**
 * Cell geometry of every grid (1..9 photos) and style. Style 0 is a near-square grid filled row
 * by row, the cells of the last row stretched to the full width; style 1 is the same grid
 * transposed, filled column by column, the cells of the last column stretched to the full height.
 * The layout images in assets/layout/<grid>/ are drawn by the same rule.
 */
public class DefinePhotoCollage {

    public static ArrayList<ItemFrame> getDefine(RectangleBaseClipping rectangleMain, int indexGridStyle, int indexOfStyle) {
        float w = rectangleMain.getWidth();
        float h = rectangleMain.getHeight();
        int n = Math.max(1, indexGridStyle);
        ArrayList<ItemFrame> list = new ArrayList<ItemFrame>();
        int major = (int) Math.ceil(Math.sqrt(n));
        int minor = (int) Math.ceil(n / (double) major);
        boolean transposed = indexOfStyle % 2 == 1;
        // For style 0: major = columns, minor = rows. For style 1 they swap roles.
        float lineSize = (transposed ? w : h) / minor;
        for (int line = 0; line < minor; line++) {
            int count = Math.min(major, n - line * major);
            float cellSize = (transposed ? h : w) / count;
            for (int k = 0; k < count; k++) {
                if (transposed) {
                    list.add(new ItemFrame(line * lineSize, k * cellSize, lineSize, cellSize));
                } else {
                    list.add(new ItemFrame(k * cellSize, line * lineSize, cellSize, lineSize));
                }
            }
        }
        return list;
    }
}
