/*
 * A filter thumbnail item that can be locked behind a rate-the-app or watch-an-ad step. A click
 * runs through unlockItemEvent, which either applies the filter through OnClickFilter or shows an
 * unlock dialog. Unlocking clears the lock state, applies the filter and writes the cleared lock
 * into a Gson-serialised ListLock in shared preferences. Call setTitle before setImageAndFilter,
 * because the thumbnail URL is built from the current title.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.components.effect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.AldaRen.BeautyMakeup.PhotoEditor.AppConst;
import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.activity.FilterEffectsActivity;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.OnClickUnlockEffect;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import mylibsutil.myinterface.IOnResourceReady;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.UtilLib;

public class LayoutEffects extends LinearLayout {
    /**
     * Chooses both the filter instance and the popup thumbnail in getThumb; it stays null until
     * setImageAndFilter runs.
     */
    private GPUImageFilterTools.FilterType mFilterType;
    private GPUImageFilter mFilter;
    @Bind(R.id.gpu_image_filter)
    ImageView gpuImage;
    @Bind(R.id.text_item_effects)
    TextView textTitleFilter;
    @Bind(R.id.viewEffectSelected)
    View viewSelected;
    @Bind(R.id.image_lock_effect)
    ImageView imageLock;
    @Bind(R.id.relative_root_item_effects)
    RelativeLayout relativeRoot;
    private int defaultAdjuster;
    private OnClickFilter mListener;
    /**
     * Stays -1 until setIndex is called, and is passed unchanged to onFilterClick.
     */
    private int mIndex = -1;
    private boolean isLock = false;
    /**
     * NONE means a click applies the filter at once, while ADS or RATE makes a click open the
     * unlock popup instead.
     */
    private UnLock typeForUnlock = UnLock.NONE;
    public enum UnLock {
        ADS,
        RATE,
        NONE
    }

    private FilterEffectsActivity filterEffectsActivity;

    private AlertDialog alertDialog;
    private OnClickUnlockEffect onUnLockListener;

    public interface OnClickFilter {
        void onFilterClick(String title, GPUImageFilter filter, int adjuster, int index);
    }

    /**
     * Each constructor casts the context to FilterEffectsActivity, so building this view from any
     * other context throws ClassCastException.
     */
    public LayoutEffects(Context context) {
        super(context);
        filterEffectsActivity = (FilterEffectsActivity) context;
        initView();
    }

    public LayoutEffects(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        filterEffectsActivity = (FilterEffectsActivity) context;
        initView();
    }

    public LayoutEffects(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        filterEffectsActivity = (FilterEffectsActivity) context;
        initView();
    }

    /**
     * The lock icon is hidden at first; only lockEffect with ADS or RATE shows it.
     */
    public void initView() {
        inflate(getContext(), R.layout.item_effect_filter, this);
        ButterKnife.bind(this);
        showLockOverlay(false);
    }

    /**
     * The same listener instance is stored, attached to the root view and returned, so a caller
     * can hook it to another view and get identical behaviour.
     */
    public OnClickListener setClickListener(OnClickFilter listener) {
        mListener = listener;
        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    unlockItemEvent(typeForUnlock, mListener);

                }
            }
        };

        relativeRoot.setOnClickListener(onClick);

        return onClick;
    }

    public void setListenerForUnlockAds(OnClickUnlockEffect listenerForUnlockAds) {
        onUnLockListener = listenerForUnlockAds;
    }

    public String getTitle() {
        return textTitleFilter.getText().toString();
    }

    public void setTitle(String titleFilter) {
        textTitleFilter.setText(titleFilter);
    }

    public ImageView getImage() {
        return gpuImage;
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public int getDefaultAdjuster() {
        return defaultAdjuster;
    }

    public void showSelected(boolean isShow) {
        viewSelected.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void setIndex(int position) {
        mIndex = position;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * The filter is created fresh on every call. showThumb then reads getTitle(), so an item whose
     * title is not set yet requests a thumbnail URL built from the layout's default text.
     */
    public void setImageAndFilter(GPUImageFilterTools.FilterType type, int adjuster) {
        mFilterType = type;
        mFilter = GPUImageFilterTools.createFilterForType(getContext(), mFilterType);
        defaultAdjuster = adjuster;

        showThumb();
    }

    /**
     * Sets the icon before making it visible. Passing NONE both clears the lock and hides the
     * icon.
     */
    public void lockEffect(UnLock unLock) {
        isLock = unLock != UnLock.NONE;
        typeForUnlock = unLock;

        setOverlay();
        showLockOverlay(isLock);
    }

    /**
     * Entry point for the ad path, which applies the filter straight away instead of after the
     * delay used by the rate path.
     */
    public void unlockEffectWithAds() {
        unlock(true);
    }

    private void randomUnlock() {
        UnLock[] UNLOCK_TYPE = {UnLock.RATE, UnLock.ADS};
        int index = new Random().nextInt(UNLOCK_TYPE.length);

        unlockItemEvent(UNLOCK_TYPE[index], mListener);
    }

    /**
     * ADS and RATE both open the same popup, and the popup reads typeForUnlock rather than this
     * argument to pick its text and button action.
     */
    private void unlockItemEvent(UnLock type, OnClickFilter listener) {
        switch (type) {
            case ADS:
                showPopupUnLock();

                break;


            case RATE:
                showPopupUnLock();

                break;

            default:
                setFilterClick(listener);
                break;
        }
    }

    /**
     * Clearing typeForUnlock through lockEffect(NONE) makes later clicks skip the popup. When
     * applyFilterNow is false, the filter is applied on the main thread 1000 ms later, using
     * whatever mListener holds at that moment.
     */
    private void unlock(boolean applyFilterNow) {
        showLockOverlay(false);
        lockEffect(UnLock.NONE);

        if (applyFilterNow) {
            setFilterClick(mListener);

        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setFilterClick(mListener);
                }
            }, 1000);
        }

        cacheUnlockItem();
    }

    /**
     * With a null listener nothing happens, and the item is not even marked selected.
     */
    private void setFilterClick(OnClickFilter listener) {
        if (listener != null) {
            showSelected(true);

            listener.onFilterClick(
                    getTitle(),
                    getFilter(),
                    getDefaultAdjuster(),
                    getIndex()
            );
        }


    }

    /**
     * Opens the app's store details through UtilLib, then unlocks with the delayed apply.
     */
    private void unlockByRateApp() {
        UtilLib.getInstance().showDetailApp(getContext(), getContext().getPackageName());
        unlock(false);
    }

    /**
     * Only hands this view to the OnClickUnlockEffect listener. Nothing is unlocked here, so the
     * listener is expected to call unlockEffectWithAds once the ad is done.
     */
    private void unlockByWatchAds() {
        if (onUnLockListener != null) {
            onUnLockListener.onUnlockClick(this);
        }
    }

    /**
     * Popup thumbnails, indexed by getThumb in the same order as its switch cases.
     */
    private final static int POP_UP[] = new int[]{
            R.drawable.img_effect_lookup,
            R.drawable.img_effect_colorbalance,
            R.drawable.img_effect_sharpness,
            R.drawable.img_effect_monochrome,
            R.drawable.img_effect_sketch,
            R.drawable.img_effect_toon,
            R.drawable.img_effect_smoothtoon,
    };

    /**
     * Any filter type other than the seven listed throws IllegalArgumentException. The popup calls
     * this, so only those types can be locked without crashing on click.
     */
    private int getThumb() {
        switch (mFilterType) {
            case LOOKUP_AMATORKA:
                return POP_UP[0];

            case COLOR_BALANCE:
                return POP_UP[1];

            case SHARPEN:
                return POP_UP[2];

            case MONOCHROME:
                return POP_UP[3];

            case SKETCH:
                return POP_UP[4];

            case TOON:
                return POP_UP[5];

            case SMOOTH_TOON:
                return POP_UP[6];

            default:
                throw new IllegalArgumentException();
        }
    }

    private void showPopupUnLock() {
        // Inflated with a null parent, so the root's layout params come from the dialog window
        // that later holds it.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_popup_unlock_efect, null, false);

        FrameLayout rootThumb = (FrameLayout) contentView.findViewById(R.id.frame_effect_thumb);

        ImageView imageThumb = (ImageView) contentView.findViewById(R.id.image_effect_thumb);

        TextView textTitle = (TextView) contentView.findViewById(R.id.text_effect_title);
        TextView textDesc = (TextView) contentView.findViewById(R.id.text_effect_desc);

        Button btnUnlock = (Button) contentView.findViewById(R.id.button_unlock);
        ImageView btnClose = (ImageView) contentView.findViewById(R.id.image_close_popup);

        textTitle.setText(getContext().getString(R.string.text_title_unlock, getTitle()));

        // Any type other than RATE shows the ad text, and the unlock button below makes the same
        // RATE-or-ads split.
        textDesc.setText((typeForUnlock == UnLock.RATE) ? R.string.text_unlock_by_rate_app : R.string.text_unlock_by_show_ads);
        imageThumb.setImageResource(getThumb());

        btnUnlock.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeForUnlock == UnLock.RATE) {
                    unlockByRateApp();
                } else {
                    unlockByWatchAds();
                }

                closePopupUnlock();
            }
        });

        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopupUnlock();

            }
        });

        // The dialog is stored in a field so that closePopupUnlock can dismiss it from either
        // button.
        alertDialog = new AlertDialog.Builder(getContext())
                .setView(contentView)
                .setCancelable(true)
                .create();
        alertDialog.show();

        // Sizes are scaled from a reference screen, with multiplication done before integer
        // division to keep precision.
        DisplayMetrics dm = ExtraUtils.getDisplayInfo((Activity) getContext());
        int widthScreen = dm.widthPixels;
        int heightScreen = dm.heightPixels;

        int w = widthScreen * 516 / AppConst.SCREEN_ORIGIN_WIDTH;
        // Keeps the thumbnail frame at a 506:554 aspect ratio, so a width of 1012 px gives a
        // height of 1108 px.
        int h = w * 554 / 506;
        rootThumb.getLayoutParams().height = h;
        btnUnlock.getLayoutParams().height = (heightScreen * 71 / AppConst.SCREEN_ORIGIN_HEIGHT);

        // A fresh LayoutParams replaces the window's attributes: a fixed width, wrap-content
        // height, and a dim of 0.3 behind the dialog.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = w;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.3f;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        alertDialog.getWindow().setAttributes(params);
        // A transparent background lets the inflated layout draw its own shape.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Safe before any popup is shown, because a null dialog is skipped.
     */
    private void closePopupUnlock() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    private void showLockOverlay(boolean isShow) {
        imageLock.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    private void setOverlay() {
        imageLock.setImageResource((typeForUnlock == UnLock.RATE) ? R.drawable.ic_unlock_rate_effect : R.drawable.ic_unlock_effect);
    }

    private String urlThumb = "";

    private void showThumb() {
        // Spaces are removed from the title before it is put into the URL pattern, so a title with
        // a space like "Smooth Toon" becomes "SmoothToon".
        urlThumb = String.format(Locale.getDefault(), AppConst.URL_EFFECT_THUMB, getTitle().replace(" ", ""));
        L.d("EFFECTS", "URL THUMB: " + urlThumb);

        // The fade-in runs only after a bitmap arrives; a failed load leaves the view unchanged.
        ExtraUtils.displayImage(getContext(), gpuImage, urlThumb, new IOnResourceReady() {
            @Override
            public void OnResourceReady(Bitmap bitmap) {
                gpuImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_lib_sticker));
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    /**
     * Matches the cached names against the current title without regard to case, clears the lock
     * at the first match, and saves. If nothing is cached or no name matches, nothing is written.
     */
    private void cacheUnlockItem() {
        ListLock listLock = getLockEffect();

        if (listLock != null) {
            List<String> listName = listLock.getListFilterName();
            int size = listName.size();
            for (int i = 0; i < size; i++) {
                if (listName.get(i).equalsIgnoreCase(getTitle())) {
                    listLock.getLocks().set(i, UnLock.NONE);
                    cacheData(listLock);

                    return;
                }
            }
        }
    }

    private void cacheData(ListLock listLock) {
        Gson gson = new Gson();
        String json = gson.toJson(listLock);

        SharePrefUtils.putString(AppConst.SHARE_PREFS_EFFECTS_LOCK, json);
    }

    /**
     * Returns null when the preference is missing or empty, and callers treat that as having
     * nothing to update.
     */
    private ListLock getLockEffect() {
        ListLock listLock = null;

        String mJsonCached = SharePrefUtils.getString(AppConst.SHARE_PREFS_EFFECTS_LOCK, "");

        if (!TextUtils.isEmpty(mJsonCached)) {
            Gson gson = new Gson();
            listLock = gson.fromJson(mJsonCached, ListLock.class);
        }

        return listLock;
    }
}
