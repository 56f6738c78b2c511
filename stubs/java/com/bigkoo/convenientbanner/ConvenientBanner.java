// Stand-in for com.bigkoo:convenientbanner (not served here): a ViewPager banner with dot indicator, page taps and timed turning.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL(RelativeLayout.CENTER_HORIZONTAL);

        final int rule;

        PageIndicatorAlign(int rule) {
            this.rule = rule;
        }
    }

    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final Handler mHandler = new Handler();
    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator<T> mCreator;
    private OnItemClickListener mListener;
    private long mDelay;
    private boolean mTurning;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mTurning && mDatas.size() > 1) {
                // Turning wraps from the last page straight back to the first, because getCount is
                // just the data size here, whereas the library's banner can loop endlessly.
                // Turning also keeps running while the user touches the pager, where the library
                // pauses it.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mDatas.size());
                mHandler.postDelayed(this, mDelay);
            }
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mDots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        addView(mDots, lp);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                paintDots(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<T> creator, List<T> datas) {
        mCreator = creator;
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mPager.setAdapter(new BannerAdapter());
        mDots.removeAllViews();
        for (int i = 0; i < mDatas.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
            lp.leftMargin = lp.rightMargin = dp(3);
            mDots.addView(new View(getContext()), lp);
        }
        // The dots are always plain white circles drawn here, with no way to use custom indicator
        // images as the library allows.
        paintDots(0);
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) mDots.getLayoutParams();
        lp.addRule(align.rule);
        mDots.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    // 每隔delay毫秒翻到下一页
    public ConvenientBanner<T> startTurning(long delay) {
        mHandler.removeCallbacks(mTurn);
        mDelay = delay;
        mTurning = true;
        mHandler.postDelayed(mTurn, delay);
        return this;
    }

    public boolean isTurning() {
        return mTurning;
    }

    public void stopTurning() {
        mTurning = false;
        mHandler.removeCallbacks(mTurn);
    }

    private void paintDots(int current) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? 0xffffffff : 0x88ffffff);
            mDots.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = mCreator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, mDatas.get(position));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
