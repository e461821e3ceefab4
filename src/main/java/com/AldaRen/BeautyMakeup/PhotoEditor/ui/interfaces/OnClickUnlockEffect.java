/*
 * Listener that receives the LayoutEffects whose unlock was clicked, plus a no-argument onCloseAds
 * callback.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces;

import com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.effect.LayoutEffects;

public interface OnClickUnlockEffect {
    public void onUnlockClick(LayoutEffects layoutEffects);

    public void onCloseAds();
}
