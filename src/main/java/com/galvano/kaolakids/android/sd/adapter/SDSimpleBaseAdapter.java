/*
 * Base list adapter that keeps the caller's list by reference, so edits to that list show up after
 * notifyDataSetChanged. getView inflates a row only when no recycled view is offered, and then
 * always passes the row to bindData. Subclasses should therefore set every field they bind. A
 * selected position, -1 for none, is stored for subclasses to read while binding.
 */
package com.galvano.kaolakids.android.sd.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单列表适配器：直接持有调用方的 List，子类给出布局并绑定数据
 */
public abstract class SDSimpleBaseAdapter<T> extends BaseAdapter {

    protected List<T> mListModel;
    protected Activity mActivity;
    private int mSelectedPosition = -1;

    public SDSimpleBaseAdapter(List<T> listModel, Activity activity) {
        setData(listModel);
        this.mActivity = activity;
    }

    public void setData(List<T> listModel) {
        // A null list becomes an empty one, so getCount needs no null check. This method does not
        // refresh the view.
        this.mListModel = listModel != null ? listModel : new ArrayList<T>();
    }

    public int getmSelectedPosition() {
        return mSelectedPosition;
    }

    public void setmSelectedPosition(int position, boolean notify) {
        this.mSelectedPosition = position;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mListModel.size();
    }

    @Override
    public T getItem(int position) {
        // Positions out of range give null instead of throwing, so bindData may receive a null
        // model.
        return position >= 0 && position < mListModel.size() ? mListModel.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // getLayoutId is only asked here, so a recycled row keeps the layout it was first
            // inflated with, even if getLayoutId would now choose another.
            convertView = LayoutInflater.from(mActivity).inflate(getLayoutId(position, convertView, parent), parent, false);
        }
        bindData(position, convertView, parent, getItem(position));
        return convertView;
    }

    public abstract int getLayoutId(int position, View convertView, ViewGroup parent);

    public abstract void bindData(int position, View convertView, ViewGroup parent, T model);
}
