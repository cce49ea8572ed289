/*
 * Shows font samples, with bundled asset fonts first and downloaded font files after them. Each
 * row only sets the typeface of its text view, falling back to the system default for row 0 or
 * when a downloaded font cannot be loaded. The row count adds the bundled names to the number of
 * files in the fonts directory, and refresh rebinds everything so new downloads appear.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormetro.criketphotosuit.vb1.R;
import com.dormetro.criketphotosuit.vb1.utils.AppConfig;
import com.dormetro.criketphotosuit.vb1.utils.FileUtils;

import java.util.ArrayList;

public class FontsAdapter extends RecyclerView.Adapter<FontsAdapter.FontHolder> {


    /**
     * File names under the assets "typeface/" folder, indexed by row position.
     */
    private ArrayList fontNames;
    private Context context;
    private AssetManager assets;

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public FontsAdapter(Context context, ArrayList fontNames) {
        this.context = context;
        this.fontNames = fontNames;
        this.assets = context.getAssets();
    }

    public FontHolder createHolder(ViewGroup parent, int viewType) {
        return new FontHolder(LayoutInflater.from(context).inflate(R.layout.adapter_font, parent, false));
    }

    private void bindFont(final FontHolder holder, final int position) {
        // Row 0 always uses the default typeface and never loads fontNames[0].
        if (position != 0) {
            if (position < fontNames.size()) {
                // Rows below fontNames.size() load the named font from assets/typeface.
                holder.getTextView().setTypeface(Typeface.createFromAsset(assets, "typeface/" + fontNames.get(position)));
            } else {
                try {
                    // Downloaded fonts are indexed as position minus 4, so with four bundled names
                    // row 4 reads the first name in AppConfig.fontList and row 5 the second.
                    holder.getTextView().setTypeface(Typeface.createFromFile(FileUtils.getFontsDirectory(context).toString() + "/" + AppConfig.fontList.getFileNames().get(position - 4)));
                } catch (Exception e) {
                    // If the downloaded font is missing or unreadable, the row shows the default
                    // typeface.
                    holder.getTextView().setTypeface(Typeface.DEFAULT);
                    e.printStackTrace();
                }
            }
        } else {
            holder.getTextView().setTypeface(Typeface.DEFAULT);
        }
    }

    @Override
    public void onBindViewHolder(final FontHolder holder, final int position) {
        bindFont(holder, position);
    }

    public void refresh() {
        // Rebinding every row also makes getItemCount read the fonts directory again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: 4 bundled names and 3 files in the fonts directory give 7 rows.
        int downloadedFontsCount = FileUtils.getFontsDirectory(context).list().length;
        return fontNames.size() + downloadedFontsCount;
    }

    public class FontHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        TextView getTextView() {
            return textView;
        }

        FontHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
        }
    }


}
