/*
 * A title bar view that inflates its layout into itself and reads optional XML attributes for the
 * title text, back-button visibility, background colour and text colour. By default its back
 * button finishes the hosting activity when the context is an Activity, and
 * setOnBackButtonClickListener can replace that action. Public setters change the title, show and
 * wire the right-side text or image buttons, and toggle the back button after construction.
 */
package com.galvano.kaolakids.android.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;

/**
 * @description 标题栏控件
 */

public class GlobalTitleLayout extends RelativeLayout {
	private ImageView backButton;
	private TextView titleText;
	private TextView rightButton;
	private ImageView rightImageButton;
	private RelativeLayout relativeLayout;

    /**
     * Black defaults; init overwrites both from the attributes, using the same black fallback.
     */
    private int mTitleBgColor = 0xff000000 ;
    private int mTitleColor = 0xff000000 ;
	/**
	 * The only constructor takes an AttributeSet, so the view is built from XML layouts.
	 */
	public GlobalTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(final Context context, AttributeSet attrs) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		boolean backButtonVisibility = true;
		// 判断是否有自定义属性
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GlobalTitleLayout);
		String title = null;
		// attachToRoot is true, so the returned view is this layout and the child lookups search
		// within it.
		View view = layoutInflater.inflate(R.layout.multip_global_title,this,true);
		if (array != null) {
			title = array.getString(R.styleable.GlobalTitleLayout_titleText);
			// Without backVisible, the default is whether the title is empty: no titleText shows
			// the back button, while a given title hides it.
			backButtonVisibility = array.getBoolean(R.styleable.GlobalTitleLayout_backVisible, TextUtils.isEmpty(title));
            mTitleBgColor = array.getColor(R.styleable.GlobalTitleLayout_titleBgColor, 0xff000000);
            mTitleColor= array.getColor(R.styleable.GlobalTitleLayout_titleColor, 0xff000000);
		}

		if (view != null) {
			backButton = view.findViewById(R.id.global_title_back);
			titleText = view.findViewById(R.id.global_title_text);
			rightButton = view.findViewById(R.id.global_title_button);
			rightImageButton = view.findViewById(R.id.global_title_image_button);
			relativeLayout = view.findViewById(R.id.global_title_bg);

			// A null title skips setTitle, so the titleColor attribute is not applied at
			// construction.
			if (title != null) {
                setTitle(title,mTitleColor);
            }

            setTitleBgColor(mTitleBgColor);

			setBackButtonVisibility(backButtonVisibility);
			backButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only an Activity context is finished; any other context makes the tap do
					// nothing.
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			});
		}

		if (array != null) {
			array.recycle();
		}
	}

    //title背景颜色
    public void setTitleBgColor(int colors) {
        // Colours the inner global_title_bg view, not this layout itself.
        relativeLayout.setBackgroundColor(colors);
    }

	//title
	public void setTitle(CharSequence title,int colors) {
		// A null title leaves both the text and its colour unchanged.
		if (title != null) {
			titleText.setText(title);
            titleText.setTextColor(colors);
		}
	}
	
	//rightButton
	public void setRightButton(CharSequence buttonText,int colors,OnClickListener onRightButtonClickListener) {
		// Needs both text and listener; if either is null, nothing changes.
		if (onRightButtonClickListener != null && buttonText != null) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(buttonText);
            rightButton.setTextColor(colors);
			rightButton.setOnClickListener(onRightButtonClickListener);
		}
	}

	public void setRightButton(CharSequence buttonText,OnClickListener onRightButtonClickListener) {
		if (onRightButtonClickListener != null && buttonText != null) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(buttonText);
			rightButton.setOnClickListener(onRightButtonClickListener);
		}
	}

	/**
	 * Always makes the back button visible, overriding an earlier setBackButtonVisibility(false).
	 */
	public void setLeftImageButton(int icoId) {
		backButton.setVisibility(View.VISIBLE);
		backButton.setImageResource(icoId);
	}

	public void setRightButton(CharSequence buttonText) {
		if (buttonText != null) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(buttonText);
		}
	}
	
	public void setRightButton(int buttonImage) {
		rightImageButton.setVisibility(View.VISIBLE);
		// Set as a background, not a source image, so it is scaled to the view's bounds.
		rightImageButton.setBackgroundResource(buttonImage);
	}
	public void setRightButton(int buttonImage, OnClickListener onRightButtonClickListener) {
		rightImageButton.setVisibility(View.VISIBLE);
		rightImageButton.setBackgroundResource(buttonImage);
		if (onRightButtonClickListener != null) {
			rightImageButton.setOnClickListener(onRightButtonClickListener);
		}
	}
	
	/**
	 * Affects the text button only, not the image button.
	 */
	public void setRightButtonOnClickListener(OnClickListener onRightButtonClickListener) {
		if (onRightButtonClickListener != null) {
			rightButton.setOnClickListener(onRightButtonClickListener);
		}
	}
	
	/**
	 * A null listener keeps the current one, including the default that finishes the activity.
	 */
	public void setOnBackButtonClickListener(OnClickListener onBackButtonClickListener) {
		if (onBackButtonClickListener != null) {
			backButton.setOnClickListener(onBackButtonClickListener);
		}
	}
	
	public void setBackButtonVisibility(boolean visible) {
		if (visible) {
			backButton.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden button takes no space.
			backButton.setVisibility(View.GONE);
		}
	}
}
