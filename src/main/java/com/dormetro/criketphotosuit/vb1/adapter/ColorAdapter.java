/*
 * Grid adapter for a list of integers, chosen by mode: in mode 1 each value is a color that tints
 * a stroke rectangle, and in any other mode each value is a drawable resource id.
 * setSelectedPosition stores one position as a string and redraws, and getView shows the border
 * only on the cell whose position equals that string.
 */
package com.dormetro.criketphotosuit.vb1.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dormetro.criketphotosuit.vb1.R;

import java.util.ArrayList;

public class ColorAdapter extends BaseAdapter {

    /**
     * The empty string means nothing is selected yet; otherwise it holds a position in decimal,
     * such as "3".
     */
    private String selected = "";

    class ColorHolder {
        ImageView image;
        ImageView border;
    }

    private Activity activity;
    private final LayoutInflater inflater;
    private ArrayList<Integer> values;
    private int mode;

    public ColorAdapter(Activity activity, ArrayList<Integer> values, int mode) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.values = values;
        this.mode = mode;
    }


    @Override
    public int getCount() {
        return this.values.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the integer stored at that position.
        return Integer.valueOf(position);
    }

    @Override
    @SuppressLint({"ViewHolder", "InflateParams"})
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // A new cell is inflated on every call and convertView is ignored, so no state from an
        // earlier cell needs to be reset.
        View view = this.inflater.inflate(R.layout.adapter_text_color, null, false);
        ColorHolder holder = new ColorHolder();
        holder.image = (ImageView) view.findViewById(R.id.imageView);
        holder.border = (ImageView) view.findViewById(R.id.border);
        // While selected is "" every border is hidden. After setSelectedPosition(3), only position
        // 3 equals "3" and shows its border.
        if (selected.equals("")) {
            holder.border.setVisibility(View.GONE);
        } else {
            if (selected.equals(String.valueOf(position))) {
                holder.border.setVisibility(View.VISIBLE);
            } else {
                holder.border.setVisibility(View.GONE);
            }
        }
        if (this.mode == 1) {
            Drawable border = this.activity.getResources().getDrawable(R.drawable.stroke_rect);
            // LightingColorFilter multiplies each channel by the first color and adds the second.
            // Using the value for both turns a black stroke (0) into exactly that color.
            border.setColorFilter(new LightingColorFilter(this.values.get(position), this.values.get(position)));
            holder.image.setImageDrawable(border);
        } else {
            // In any mode other than 1 the values must be drawable resource ids.
            holder.image.setImageResource(this.values.get(position));
        }
        return view;
    }


    public void setSelectedPosition(int position) {
        this.selected = String.valueOf(position);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }
}
