package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.PhotoEditorActivity;

import org.andengine.entity.sprite.Sprite;

/**
 * Applies the bottom tools to the selected sprite. The action is the amount: zoom changes the
 * scale by step * action within ZOOM_MIN..ZOOM_MAX, rotate turns by action degrees in the given
 * direction and wraps at 360.
 */
public class HandlerTools {

    public void zoom(PhotoEditorActivity photoEditorActivity, Sprite target, int typeObject, int action, float step) {
        float scale = target.getScaleX() + step * action;
        scale = Math.max(AppConst.ZOOM_MIN, Math.min(AppConst.ZOOM_MAX, scale));
        target.setScale(scale);
        // A single photo drives the size of the text, filter and sticker layers
        if (typeObject == AppConst.TYPE_PHOTO
                && photoEditorActivity.getType_photo_editor() == TYPE_PHOTO_EDITOR.PHOTO_EDITOR) {
            photoEditorActivity.onScaleUp(target, typeObject);
        }
    }

    public void rotate(PhotoEditorActivity photoEditorActivity, Sprite target, int typeObject, int action, int direction) {
        float rotation = (target.getRotation() + direction * action) % 360f;
        if (rotation < 0) {
            rotation += 360f;
        }
        target.setRotation(rotation);
    }
}
