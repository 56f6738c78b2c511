/*
 * RecyclerView adapter for a grid of picked images. It holds its own copy of the ImageItem list
 * and shows each image as a down-sampled bitmap in a 100dp-high cell. While the count is below the
 * limit, it appends an add cell. Clicks go to one optional listener with the image index, or -1
 * for the add cell.
 */
package com.galvano.kaolakids.android.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片九宫格，不足maxImgCount时最后一格为"添加"（点击回调position = -1）
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.PicHolder> {

    private Activity mActivity;
    private int maxImgCount;
    private ArrayList<ImageItem> mData;
    private OnRecyclerViewItemClickListener mListener;

    public ImagePickerAdapter(Activity activity, ArrayList<ImageItem> data, int maxImgCount) {
        this.mActivity = activity;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setImages(List<ImageItem> data) {
        // The list is copied, so later changes to the caller's list don't reach the grid until
        // setImages is called again.
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public ArrayList<ImageItem> getImages() {
        return new ArrayList<>(mData);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        // With maxImgCount 9, 3 images give 4 cells with the last one as the add cell. 9 or more
        // images give exactly the image count and no add cell.
        return mData.size() < maxImgCount ? mData.size() + 1 : mData.size();
    }

    @Override
    public PicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        float density = mActivity.getResources().getDisplayMetrics().density;
        ImageView iv = new ImageView(mActivity);
        // At density 2 the cell is 200px high, and the 4dp padding below becomes 8px.
        iv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (100 * density)));
        int pad = (int) (4 * density);
        iv.setPadding(pad, pad, pad, pad);
        return new PicHolder(iv);
    }

    @Override
    public void onBindViewHolder(PicHolder holder, int position) {
        ImageView iv = (ImageView) holder.itemView;
        // This value is fixed for each bind and captured by a new click listener, so a rebound
        // holder reports its new position.
        final int clickPosition;
        if (position >= mData.size()) {
            clickPosition = -1; // 添加
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setImageResource(android.R.drawable.ic_input_add);
        } else {
            clickPosition = position;
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageBitmap(decode(mData.get(position).path, 300));
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, clickPosition);
                }
            }
        });
    }

    /** 按大小采样读取本地图片 */
    private static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The factor is the shorter side divided by size, at least 1. A 3000x4000 image with size
        // 300 gives 10, which the decoder rounds down to 8, yielding 375x500. An undecodable file
        // leaves the bounds at -1, so the factor clamps to 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    static class PicHolder extends RecyclerView.ViewHolder {
        PicHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
