/*
 * Lists typefaces from the assets "fonts" folder, plus optional extra font files. Each row shows
 * the current text, or the sample string when that text is empty, in its face, with a 1-based
 * index. Tapping a row applies the typeface to the EditText, if one was given, and passes it to
 * IFont. The EditText constructor leaves textContent null, so rows show the sample. The sticker
 * constructor leaves mEditText null, so taps only reach IFont.
 */
package com.AldaRen.BeautyMakeup.PhotoEditor.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.AldaRen.BeautyMakeup.PhotoEditor.R;
import com.AldaRen.BeautyMakeup.PhotoEditor.ui.interfaces.IFont;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ListFontAdapter extends BaseAdapter {

 /**
  * Replaced with a new list by every addFontFromAssets call.
  */
 private ArrayList<Typeface> mListFont;
 private Context mContext;
 private String textContent;
 private EditText mEditText;
 private IFont iFont;

    public ListFontAdapter(Context context, EditText editText, IFont ifont) {
        mContext = context;
        mEditText = editText;
        iFont = ifont;
        mListFont = new ArrayList<>();
        addFontFromAssets();
    }

    public ListFontAdapter(Context context, String textSticker, IFont ifont) {
        mContext = context;
        iFont = ifont;
        textContent = textSticker;
        mListFont = new ArrayList<>();
        addFontFromAssets();
    }

    /**
     * Replaces the text shown in every row and redraws the list.
     */
    public void updateStatus(String status) {
        textContent = status;
        notifyDataSetChanged();
    }

    public String getCurrentStatus() {
        return textContent;
    }

    /**
     * Asset fonts are reloaded first, which discards extra fonts from earlier calls. For example,
     * 3 assets plus 2 files gives 5 rows, with the files at indexes 4 and 5. The array must not be
     * null, because it is iterated directly.
     */
    public void addMoreFonts(File[] list) {
        addFontFromAssets();
        for (File sub : list) {
            mListFont.add(Typeface.createFromFile(sub.getAbsolutePath()));
        }
        notifyDataSetChanged();
    }

    public void addFontFromAssets() {
        mListFont = new ArrayList<>();
        // If listing the folder throws IOException, the trace is printed and the list stays empty.
        try {
            String[] files = mContext.getAssets().list("fonts");
            for (String fontName : files) {
                // Asset paths are relative to the assets root, hence the "fonts/" prefix.
                mListFont.add(Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fontName));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return mListFont.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows carry no data item; the chosen typeface is delivered through the click listener
        // instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_row_type, null);
            ViewHolder holder = new ViewHolder();
            holder.txtContent = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtIndex = (TextView) convertView.findViewById(R.id.txtStt);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Final so the click listener below captures this row's typeface.
        final Typeface typeface = mListFont.get(i);
        holder.txtContent.setTypeface(typeface);
        // With empty text every row, recycled or new, shows the layout's default text.
        if (!TextUtils.isEmpty(textContent))
            holder.txtContent.setText(textContent);
        else
            holder.txtContent.setText(R.string.text_font_sample);
        // Prints position i as i+1 followed by a dot, so the first row reads "1.".
        holder.txtIndex.setText(String.valueOf(i + 1)+".");

        // The listener is set again on every bind, because a recycled row must apply its new
        // position's typeface.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditText != null) {
                    mEditText.setTypeface(typeface);
                }

                if (iFont != null)
                    iFont.OnFont(typeface);
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private TextView txtContent,txtIndex;
    }
}
