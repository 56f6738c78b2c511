/*
 * Caches a row's child views in a SparseArray stored as that row's tag, so each id goes through
 * findViewById only once per recycled view. The tag must not be used for anything else, or the
 * cast fails.
 */
package com.galvano.kaolakids.android.sd.weight;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项控件缓存，存在 convertView 的 tag 里
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(int id, View convertView) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }
}
