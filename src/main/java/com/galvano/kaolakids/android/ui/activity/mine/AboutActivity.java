/*
 * Shows the app name with its version and lets the user call customer service. onCreate first runs
 * xUtils injection, which sets the layout and fills tvAPPName, and only then fills in the label. A
 * tap on the my_about_lay2 layout opens a confirm dialog showing a phone number, and confirming it
 * starts a call intent for that same number.
 */
package com.galvano.kaolakids.android.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.sd.utils.SDActivityUtil;
import com.galvano.kaolakids.android.sd.utils.SDIntentUtil;
import com.galvano.kaolakids.android.sd.utils.SDPackageUtil;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialogConfirm;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialogCustom;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.tvAPPName)
	TextView tvAPPName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		initData();
	}

	private void initData() {
		// The label reads the app name, a space, "V", then the version name, so the name and
		// version appear together.
		tvAPPName.setText(getResources().getString(R.string.app_name) + " V" + SDPackageUtil.getVersionName());
	}

	/**
	 * xUtils binds clicks on my_about_lay2 to this private method through the annotation, so the
	 * switch only ever sees that id.
	 */
	@Event(value = R.id.my_about_lay2)
	private void getEvent(View v) {
		switch (v.getId()) {
			case R.id.my_about_lay2:
				goCallKf();
				break;
			default:
				break;
		}
	}

	/**
	 * The number is written twice, once in the dialog text and once in the call intent, so both
	 * must be changed together.
	 */
	private void goCallKf() {
		new SDDialogConfirm().setTextContent("10000000000")
				.setTextTitle("客服电话")
				.setTextConfirm("拨号").setmListener(new SDDialogCustom.SDDialogCustomListener() {
			@Override
			public void onDismiss(SDDialogCustom dialog) {
			}

			@Override
			public void onClickConfirm(View v, SDDialogCustom dialog) {
				//拨打电话
				Intent intent = SDIntentUtil.getIntentCallPhone("10000000000");
				// Only the confirm button dials; the dismiss and cancel callbacks do nothing.
				SDActivityUtil.startActivity(AboutActivity.this, intent);
			}

			@Override
			public void onClickCancel(View v, SDDialogCustom dialog) {
			}
		}).show();


	}
}
