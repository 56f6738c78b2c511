/*
 * Shows a dialog for a push notification, built from the bundle the launching intent carries under
 * "Notifiy", whose JPush extra JSON is parsed into a JPushEntry. The entry's thumb picks the
 * layout: without a thumb a text dialog shows the title and remark, with one a cover image is
 * loaded instead. Tapping confirm or the cover opens the entry's URL in WebUrlActivity when it is
 * non-empty. It then asks SDActivityManager to finish all activities but MainHomeActivity and
 * closes itself. Cancel just closes the dialog.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.ImageLoaderHelper;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.reponse.BaseStringBean;
import com.galvano.kaolakids.android.bridge.http.reponse.JPushEntry;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.manager.SDActivityManager;
import com.galvano.kaolakids.android.sd.utils.LogUtil;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @描述 通知的Activity
 */
public class NotifiyDialogActivity extends FragmentActivity implements View.OnClickListener {
    // 无封面
    @ViewInject(value = R.id.rl_notify_style1)
    RelativeLayout rlNotifyStyle1;
    // 有封面
    @ViewInject(value = R.id.rl_notify_style2)
    RelativeLayout rlNotifyStyle2;

    /**
     * Holds the raw JSON of the JPush extra field, which Gson maps onto JPushEntry in initData.
     */
    private String jpushExtra = "";

    @ViewInject(value = R.id.tv_confirm)
    private TextView tvConfirm;

    @ViewInject(value = R.id.tv_cancel)
    private ImageView tvCancel;

    @ViewInject(value = R.id.title)
    private TextView txtTitle;

    @ViewInject(value = R.id.content)
    private TextView txtContent;

    @ViewInject(value = R.id.ivCover)
    ImageView ivCover;

    @ViewInject(value = R.id.tip)
    private TextView tip;

    private JPushEntry jPushEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aertdialog_notifit);
        // Fields marked with @ViewInject are bound here, after setContentView. initData must run
        // after both steps, or the view fields are still null.
        x.view().inject(this);
        initData();

    }

    private void initData() {
        // Assumes the intent carries a "Notifiy" bundle with a JSON extra. A missing bundle or a
        // null extra ends in a NullPointerException, either here or at the toString below.
        Bundle extras = getIntent().getBundleExtra("Notifiy");
        extras.getString("cn.jpush.android.ALERT");
        extras.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        jpushExtra = extras.getString("cn.jpush.android.EXTRA");
        jPushEntry = new Gson().fromJson(jpushExtra, JPushEntry.class);
        Log.d("jpushEntry", jPushEntry.toString());

        // The empty check on the thumb chooses the style. The text style wires cancel and confirm,
        // while the cover style wires cancel and the cover image, so click listeners are set only
        // on views in the visible layout.
        if (StringUtils.isEmpty(jPushEntry.getThumb())) {
            rlNotifyStyle1.setVisibility(View.VISIBLE);
            rlNotifyStyle2.setVisibility(View.GONE);
            txtTitle.setText(jPushEntry.getTitle());
            // Concatenating with "" turns a null remark into the text "null" instead of passing
            // null to setText.
            txtContent.setText("" + jPushEntry.getRemark());
            tvCancel.setOnClickListener(this);
            tvConfirm.setOnClickListener(this);
        } else {
            rlNotifyStyle1.setVisibility(View.GONE);
            rlNotifyStyle2.setVisibility(View.VISIBLE);
            LogUtil.d("ivcover=" + jPushEntry.getThumb());
            ImageLoaderHelper.displayImage(jPushEntry.getThumb(), ivCover,getApplicationContext());
            tvCancel.setOnClickListener(this);
            ivCover.setOnClickListener(this);
        }
    }


    private Intent intent;
    private BaseStringBean dataInfo = new BaseStringBean();

    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 155:
                    if (msg.obj != null) {
                        dataInfo = (BaseStringBean) msg.obj;
                        intent = new Intent(NotifiyDialogActivity.this.getApplicationContext(), SplashActivity.class);
                        NotifiyDialogActivity.this.startActivity(intent);
                    }
                    break;
                case 156:
                    T.showShort(NotifiyDialogActivity.this.getApplicationContext(), msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // tv_confirm falls through to ivCover, so both taps take the same path.
            case R.id.tv_confirm:
            case R.id.ivCover:
                try {
                    // A null URL throws here and is caught below, so the dialog still closes. An
                    // empty URL goes to goModule instead of the web page.
                    if (!jPushEntry.getUrl().isEmpty()) {
                        // WebUrlActivity receives the URL under "startUrl", along with startType
                        // "1" and an empty startTitle. These keys must match the ones that
                        // activity reads.
                        intent = new Intent(getApplicationContext(), WebUrlActivity.class);
                        intent.putExtra("startType", "1");
                        intent.putExtra("startUrl", jPushEntry.getUrl());
                        intent.putExtra("startTitle", "");
                        startActivity(intent);
                    } else {
                        goModule();
                    }
                    // Runs after the web page has been started, so the new screen is launched
                    // before the others are finished, with MainHomeActivity kept underneath.
                    SDActivityManager.getInstance().finishAllActivityExcept(MainHomeActivity.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so the dialog finishes even when opening the page fails.
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }

    }

    private void goModule() {
    }

    private void outLogin() {
        SharedPreferencesUtils.setParam(getApplicationContext(), "SP_UID", "");
        SharedPreferencesUtils.setParam(getApplicationContext(), "SP_PHONE", "");
        SharedPreferencesUtils.setParam(getApplicationContext(), "SP_NAME", "");
        SharedPreferencesUtils.setParam(getApplicationContext(), "sp_outlogin_type", "");
    }

    private void setEMOutLogin() {
    }

    private void doUserJpush(String uid, String port, String jpushId) {
    }

}
