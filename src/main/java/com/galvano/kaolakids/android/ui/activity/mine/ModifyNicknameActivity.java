/*
 * Collects a new nickname and returns it to the launching screen instead of submitting it itself.
 * goModifyNickname requires non-empty text and a non-empty static Constant.U_TOKEN. If both checks
 * pass, it puts the text in the "mod_name" extra, sets result code 113 and finishes. A custom
 * toolbar title and back icon are set up after view injection. A HandlerHelper shows request
 * results as toasts, with what 11 for success and what 12 for an error.
 */
package com.galvano.kaolakids.android.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.reponse.BaseStringBean;
import com.galvano.kaolakids.android.bridge.log.L;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.sd.utils.SDToast;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialogManager;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;
import com.galvano.kaolakids.android.ui.views.ClearEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_modify_nickname)
public class ModifyNicknameActivity extends BaseActivity {

    /**
     * Bound to et_complainContent, which in this layout holds the nickname input.
     */
    @ViewInject(R.id.et_complainContent)
    ClearEditText etNickname;

    private BaseStringBean dataInfo = new BaseStringBean();

    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        public void handleMessage(Object object, Message msg) {
            // Runs first for every message, so any progress dialog is closed whatever the outcome.
            SDDialogManager.dismissProgressDialog();
            switch (msg.what) {
                // A non-null payload is cast to BaseStringBean, its message is toasted, and the
                // activity closes; a null payload leaves the screen open.
                case 11:
                    if (msg.obj != null) {
                        dataInfo = (BaseStringBean) msg.obj;
                        com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), dataInfo.getMsg());
                        finish();
                    }
                    break;
                case 12: // 请求错误
                    // The error payload must not be null, since toString is called on it without a
                    // check.
                    com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), msg.obj.toString());
                    if (msg.obj.toString().contains("用户不存在")) {
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set by this injection through @ContentView, so the toolbar lookup after it
        // depends on this order.
        x.view().inject(this);
        initToolbar(R.id.toolbar, R.id.toolbar_title, "设置昵称");
        initData();
    }

    private void initData() {
    }

    @Event(value = {R.id.bt_sumbit})
    private void getEvent(View v) {
        switch (v.getId()) {
            case R.id.bt_sumbit:
                goModifyNickname();
                break;
            default:
        }
    }


    private void goModifyNickname() {
        // For example, blank text gives "内容不能为空" even when no token is stored, because the login
        // check comes second.
        if (StringUtils.isEmpty(etNickname.getText().toString())) {
            SDToast.showToast("内容不能为空");
        } else if (StringUtils.isEmpty(Constant.U_TOKEN)) {
            SDToast.showToast("请先登录");
        } else {
            Intent intent = new Intent();
            intent.putExtra("mod_name", etNickname.getText().toString());
            // Code 113 with key "mod_name" is what the caller must match. Finishing without
            // reaching this line leaves the result as RESULT_CANCELED.
            setResult(113, intent);
            finish();
        }
    }

    private void doModifyNickname(String open_udid, String username, String token) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing on destroy stops a progress dialog from staying attached to a finished
        // activity.
        SDDialogManager.dismissProgressDialog();
    }

    /**
     * 设置toolbar
     */
    public Toolbar initToolbar(int toolBarId, int toolBarTitleId, String text) {
        // findViewById returns null if either id is missing from the layout, and setText then
        // throws.
        Toolbar toolbar = findViewById(toolBarId);
        TextView tvTitle = findViewById(toolBarTitleId);
        tvTitle.setText(text);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The default title is hidden so that only the custom title TextView shows in the toolbar.
        if (ab != null) {
            //设置不显示原来的Title
            ab.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationIcon(R.mipmap.ic_black_back);
        return toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The back icon arrives here as android.R.id.home; the activity finishes, and super
            // still receives the item.
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        L.v(getClass().getSimpleName(), "onBackPressed");
        super.onBackPressed();
    }
}
