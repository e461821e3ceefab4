/*
 * Lets the user pick a sticker from categories loaded from a server or from a cached copy, and
 * returns the chosen image's local file path to the caller. onCreate builds the tabs and pager in
 * code, counts the open, then uses the server, the cache or neither. loadFromServer fetches and
 * parses in a doBackGround task and falls back to the cache. showStickers fills mListSticker,
 * which the pager adapter reads, and loads the tab icons. A grid tap goes to onStickerClick, which
 * uses the saved file or downloads it, and then returnSticker sets the result.
 */
package com.welvavik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.bazooka.networklibs.NetworkConfig;
import com.bazooka.networklibs.core.model.ListSticker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.util.CacheCounter;
import mylibsutil.util.L;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

/**
 * Sticker picker: one tab per sticker category (3-column grid each). The category list comes from
 * the sticker API (cached, refetched every RELOAD_STICKER_TIME_POINT opens); a tapped sticker is
 * saved under SAVE_STICKER_PATH and its path returned as BUNDLE_KEY_STICKER_PATH.
 */
public class StickerActivityWelvaVik extends AppCompatActivity {

    private static final String TAG = "StickerActivityWelvaVik";

    /**
     * Color strings from the intent, passed unchanged to each page's grid adapter.
     */
    private String[] mColors;
    /**
     * Null unless the caller asked for sorted tabs; while it is null, no category is moved.
     */
    private String mFirstTabName;
    private List<ListSticker> mListSticker = new ArrayList<>();
    private ViewPager mViewPager;
    private TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mColors = intent.getStringArrayExtra(AppConstWelvaVik.BUNDLE_KEY_COLOR_ITEMS);
        if (intent.getBooleanExtra(AppConstWelvaVik.BUNDLE_KEY_IS_SORT_TAB, false)) {
            mFirstTabName = intent.getStringExtra(AppConstWelvaVik.BUNDLE_KEY_FIRST_TAB_NAME);
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTabLayout = new TabLayout(this);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        root.addView(mTabLayout);
        mViewPager = new ViewPager(this);
        // A pager built in code has no id; generateViewId gives it one so its state can be saved
        // and restored.
        mViewPager.setId(View.generateViewId());
        mViewPager.setOffscreenPageLimit(AppConstWelvaVik.LIMIT_STICKER_PAGE_LOAD);
        // Height 0 with weight 1 gives the pager all the height below the tabs.
        root.addView(mViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Counts this open; the counter's IsReload then tells below whether the reload point was
        // reached.
        CacheCounter.getInstance().countOpenApp(AppConstWelvaVik.SHARE_CACHE_STICKER_COUNTER,
                AppConstWelvaVik.RELOAD_STICKER_TIME_POINT);
        final String cache = SharePrefUtils.getString(AppConstWelvaVik.SHARE_CACHE_STICKER, "");
        boolean isOnline = UtilLib.getInstance().haveNetworkConnection(this);
        // Online with a cache and no reload due, the cache is shown. Offline with a cache, the
        // cache is shown. Offline with no cache, a message shows and the picker closes.
        if (isOnline && (CacheCounter.getInstance().IsReload() || TextUtils.isEmpty(cache))) {
            loadFromServer(intent.getStringExtra(AppConstWelvaVik.BUNDLE_KEY_URL_STICKER), cache);
        } else if (!TextUtils.isEmpty(cache)) {
            showStickers(parse(cache));
        } else {
            noNetwork();
        }
    }

    /**
     * The URL is relative to the network library's server endpoint. A failed fetch falls back to
     * the cache.
     */
    private void loadFromServer(final String urlSticker, final String cache) {
        UtilLib.getInstance().showLoading(this);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            String mJson;
            List<ListSticker> mList;

            @Override
            public void onDoBackGround(boolean isCancelled) {
                try {
                    // A URL starting with http is used as given; anything else is appended to the
                    // server endpoint.
                    String url = urlSticker.startsWith("http") ? urlSticker : NetworkConfig.getServerEndpoint() + urlSticker;
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = new URL(url).openStream();
                    copy(in, out);
                    mJson = out.toString("UTF-8");
                    // Parsing here leaves no work for onCompleted. Any exception leaves mList
                    // null, which onCompleted treats like an empty answer.
                    mList = parse(mJson);
                } catch (Exception e) {
                    L.e(TAG, "load stickers failed: " + e);
                }
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
                if (mList != null && !mList.isEmpty()) {
                    // The cache is overwritten only by an answer that parsed to at least one
                    // category, so a bad or empty reply keeps the last good copy.
                    SharePrefUtils.putString(AppConstWelvaVik.SHARE_CACHE_STICKER, mJson);
                    showStickers(mList);
                } else if (!TextUtils.isEmpty(cache)) {
                    showStickers(parse(cache));
                } else {
                    noNetwork();
                }
            }
        });
    }

    private void noNetwork() {
        T.show(R.string.message_not_connect_network);
        // Closes without calling setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    /**
     * The answer is an envelope whose "data" is the category array.
     */
    private static List<ListSticker> parse(String json) {
        try {
            JsonElement element = new JsonParser().parse(json);
            // Accepts both the envelope and a bare array: with no "data" member the whole element
            // is mapped.
            if (element.isJsonObject() && element.getAsJsonObject().has("data")) {
                element = element.getAsJsonObject().get("data");
            }
            List<ListSticker> list = new Gson().fromJson(element, new TypeToken<List<ListSticker>>() {
            }.getType());
            // Never returns null: a null mapping or any parse error gives an empty list.
            return list == null ? new ArrayList<ListSticker>() : list;
        } catch (Exception e) {
            L.e(TAG, "bad sticker json: " + e);
            return new ArrayList<>();
        }
    }

    /**
     * The category named by BUNDLE_KEY_FIRST_TAB_NAME (Tattoo) goes first when asked.
     */
    private void showStickers(List<ListSticker> list) {
        // Copying first lets the reorder below leave the caller's list untouched.
        mListSticker = new ArrayList<>(list);
        if (mFirstTabName != null) {
            for (int i = 0; i < mListSticker.size(); i++) {
                ListSticker sticker = mListSticker.get(i);
                if (mFirstTabName.equalsIgnoreCase(sticker.getFolder()) || mFirstTabName.equalsIgnoreCase(sticker.getName())) {
                    // Only the first match, by folder or name ignoring case, moves; the rest keep
                    // their order. For example, [A, B, Tattoo, C] becomes [Tattoo, A, B, C].
                    mListSticker.add(0, mListSticker.remove(i));
                    break;
                }
            }
        }
        mViewPager.setAdapter(new StickerPagerAdapter());
        // setupWithViewPager creates one tab per page from getPageTitle, so tab i matches
        // mListSticker entry i in the loop below.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mListSticker.size(); i++) {
            loadTabIcon(mTabLayout.getTabAt(i), mListSticker.get(i).getIcon());
        }
    }

    private void loadTabIcon(final TabLayout.Tab tab, String icon) {
        if (tab == null || TextUtils.isEmpty(icon)) {
            return;
        }
        // The icon name fills URL_TAB_STICKER_ICON. The bitmap arrives later and is set on the tab
        // then, so tabs show only titles until it loads.
        Glide.with(this).load(String.format(AppConstWelvaVik.URL_TAB_STICKER_ICON, icon)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        tab.setIcon(new BitmapDrawable(getResources(), resource));
                    }
                });
    }

    /**
     * Uses the saved file when present, otherwise downloads the sticker first.
     */
    private void onStickerClick(ListSticker sticker, int index) {
        // The folder and the 1-based index fill the path pattern. Locale.US keeps the number in
        // ASCII digits whatever the device language.
        final String path = String.format(Locale.US, AppConstWelvaVik.SAVE_STICKER_PATH, sticker.getFolder(), index);
        final File file = new File(path);
        if (file.exists()) {
            returnSticker(path);
            return;
        }
        final String url = String.format(Locale.US, AppConstWelvaVik.URL_IMAGE_STICKER, sticker.getFolder(), index);
        UtilLib.getInstance().showLoading(this);
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
            boolean mIsSaved;

            @Override
            public void onDoBackGround(boolean isCancelled) {
                // Writing to a .tmp file and renaming it only after a full copy keeps a partial
                // download off the final path, where file.exists() would later accept it.
                File tmp = new File(path + ".tmp");
                try {
                    file.getParentFile().mkdirs();
                    InputStream in = new URL(url).openStream();
                    copy(in, new FileOutputStream(tmp));
                    // True only when the copy finished and the rename succeeded.
                    mIsSaved = tmp.renameTo(file);
                } catch (Exception e) {
                    L.e(TAG, "download sticker failed: " + e);
                    // Drops whatever part of the temp file was written.
                    tmp.delete();
                }
            }

            @Override
            public void onCompleted() {
                UtilLib.getInstance().hideLoading();
                if (mIsSaved) {
                    returnSticker(path);
                } else {
                    // The picker stays open on failure, so the user can tap again.
                    T.show(R.string.message_not_connect_network);
                }
            }
        });
    }

    private void returnSticker(String path) {
        Intent intent = new Intent();
        intent.putExtra(AppConstWelvaVik.BUNDLE_KEY_STICKER_PATH, path);
        // The caller reads RESULT_OK and the path stored under BUNDLE_KEY_STICKER_PATH.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        // Both streams are closed in finally, so a failed read or write still releases them; read
        // returns -1 only at the end of the stream.
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    private class StickerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mListSticker.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            ListSticker sticker = mListSticker.get(position);
            // Falls back to the folder when the name is empty.
            return TextUtils.isEmpty(sticker.getName()) ? sticker.getFolder() : sticker.getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Captured per page, so each grid's click handler uses its own page's category rather
            // than the current one.
            final ListSticker sticker = mListSticker.get(position);
            GridView grid = new GridView(StickerActivityWelvaVik.this);
            grid.setNumColumns(AppConstWelvaVik.COLUMNS_GRID_STICKER);
            grid.setAdapter(new StickerPhotoAdapterWelvaVik(StickerActivityWelvaVik.this, sticker, mColors));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // This position is the grid cell, not the page position passed to instantiateItem.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Sticker files are numbered from 1
                    onStickerClick(sticker, position + 1);
                }
            });
            container.addView(grid);
            // The grid itself is the page key: isViewFromObject compares against it and
            // destroyItem removes it.
            return grid;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
