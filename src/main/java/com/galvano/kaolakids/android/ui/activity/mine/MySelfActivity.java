/*
 * Shows and edits the signed-in member's profile. Each time the screen resumes it checks the
 * global token: with a token it requests the profile, and without one it opens RegisterActivity
 * and closes. Row clicks open pickers, the image grid or sub-screens. The values they return are
 * put into the views and sent to the server one field at a time through doEditUser. Every network
 * reply comes back through the shared HandlerHelper keyed by message code (1 avatar, 5 profile, 7
 * logout, 31 edit), which updates the views and the shared userBean and baseEntity fields.
 */
package com.galvano.kaolakids.android.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.ImageLoaderHelper;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.BaseStringBean;
import com.galvano.kaolakids.android.bridge.http.reponse.user.UserBean;
import com.galvano.kaolakids.android.bridge.http.request.common.Upload;
import com.galvano.kaolakids.android.bridge.http.request.member.Avatar;
import com.galvano.kaolakids.android.bridge.http.request.member.EditMember;
import com.galvano.kaolakids.android.bridge.http.request.member.Logout;
import com.galvano.kaolakids.android.bridge.http.request.member.MemberShow;
import com.galvano.kaolakids.android.bridge.utils.DateUtils;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.sd.entity.PopText;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDToast;
import com.galvano.kaolakids.android.sd.utils.SDViewUtil;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialogManager;
import com.galvano.kaolakids.android.sd.weight.pop_pickerview.SDPTextPop;
import com.galvano.kaolakids.android.sd.weight.pop_pickerview.SDPickerViewPop;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_my_self)
public class MySelfActivity extends BaseActivity {

    @ViewInject(R.id.my_mfsef_lay3_txt)
    private TextView txtNickname;
    @ViewInject(R.id.my_mfsef_lay5_txt)
    private TextView txtPhone;
    @ViewInject(R.id.my_mfsef_lay4_txt)
    TextView tvBirthday;
    /**
     * Although the id ends in nickname, this view is only used to show and pick the sex value.
     */
    @ViewInject(R.id.my_mfsef_lay2_nickname)
    TextView tvSex;
    @ViewInject(R.id.my_mfsef_lay6_txt)
    TextView tvEmail;
    @ViewInject(R.id.my_mfsef_lay7)
    RelativeLayout rlOutLogin;
    @ViewInject(R.id.my_mfsef_lay1_photo)
    private ImageView imgMySelfHeader;


    /**
     * Reused by every navigation method, so it only ever holds the Intent most recently built.
     */
    private Intent intent;
    /**
     * Set when the nickname screen returns; sBirthDay is set when the date picker is confirmed.
     */
    private String sName;
    private String sBirthDay;


    /**
     * POP弹窗：时间PopupWindow，性别PopupWindow
     */
    private SDPickerViewPop timePop;
    private SDPTextPop typePop;

    /**
     * These objects are handed to MyCallBack as the response targets, and the handler replaces
     * them with the object carried in each message.
     */
    private UserBean userBean = new UserBean();
    private BaseStringBean baseEntity = new BaseStringBean();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before inject, so any view access added there would find the bound fields
        // still null.
        initData();
        x.view().inject(this);
    }

    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because Android calls onActivityResult before onResume, the profile is reloaded after
        // every return from a sub-screen as well as on first show.
        if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
            //已经登陆
            doMyUser(Constant.U_TOKEN, "1");
        } else {
            SDToast.showToast("未登录，请先登录");
            intent = new Intent(getApplicationContext(), RegisterActivity.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so backing out of registration
            // does not land on an empty profile.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            //如果是直接从相册获取
            if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                //添加图片返回
                LogUtil.d("tupian " + data);
                if (data != null && requestCode == 22) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // An empty list means nothing was chosen, so no upload starts; otherwise only
                    // the first item is used, which matches the select limit of 1.
                    if (images.size() == 0) {
                        //取消了选择
                    } else {
                        LogUtil.d(images.get(0).toString());
                        File file = new File(images.get(0).path);
                        doAvatar(file, Constant.U_TOKEN, Constant.IS_APP);
                    }
                } else {
                    com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "没有数据");
                }
            }

            // These branches test the result code, which the nickname and email screens set to 113
            // and 115. If data or its extras is null, the exception is swallowed by the catch
            // below and the view keeps its old text.
            if (resultCode == 113) {
                Bundle b = data.getExtras(); //data为B中回传的Intent
                String result = b.getString("mod_name");//str即为回传的值
                sName = result;
                txtNickname.setText(result);
                LogUtil.d(b.toString() + "" + ",结果=" + result);
                // The nickname is stored in the realname field, which is the same field case 5
                // shows in txtNickname.
                doEditUser("realname", result, Constant.IS_APP, Constant.U_TOKEN);
            } else if (resultCode == 115) {
                Bundle b = data.getExtras(); //data为B中回传的Intent
                String result = b.getString("mod_email");//str即为回传的值
                tvEmail.setText(result);
                LogUtil.d(b.toString() + "" + ",结果=" + result);
                doEditUser("email", result, Constant.IS_APP, Constant.U_TOKEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void doUpLoadimg(File avatar, String type, String module, String sid, String app, String token) {
        SDDialogManager.showProgressDialog("上传头像中");
        x.http().post(Upload.getHttpCommonUpload(avatar, type, module, sid, app, token),
                new MyCallBack(baseEntity, handler, 1));

    }

    /**
     * The progress dialog shown here stays up until the handler receives code 1 or 2.
     */
    private void doAvatar(File avatar, String token, String app) {
        SDDialogManager.showProgressDialog("上传头像中");
        x.http().post(Avatar.getHttpMemberAvatar(avatar, token, app),
                new MyCallBack(baseEntity, handler, 1));

    }

    /**
     * 修改个人信息
     */
    private void doEditUser(String name, String value, String app, String token) {
        // With no token it only opens registration and, unlike onResume, does not finish this
        // screen.
        if (StringUtils.isEmpty(token)) {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请先登录");
            intent = new Intent(getApplicationContext(), RegisterActivity.class);
            startActivity(intent);
        } else {
            // Replies arrive as code 31; the views were already updated before the request, so the
            // reply changes nothing on screen.
            x.http().post(EditMember.getHttpMemberEdit(name, value, app, token),
                    new MyCallBack(baseEntity, handler, 31));
        }
    }

    /**
     * 获取个人资料
     */
    private void doMyUser(String token, String app) {
        if (StringUtils.isEmpty(token)) {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请先登录");
            intent = new Intent(getApplicationContext(), RegisterActivity.class);
            startActivity(intent);
        } else {
            // The reply arrives as code 5 and fills every profile view.
            x.http().post(MemberShow.getHttpMemberShow(token, app),
                    new MyCallBack(userBean, handler, 5));
        }

    }

    /**
     * 退出登录
     */
    private void doOutLogin(String token, String app) {
        // No token check is done here because goOutLogin, its only caller, already checks; the
        // reply arrives as code 7.
        x.http().post(Logout.getHttpMemberLogout(token, app),
                new MyCallBack(baseEntity, handler, 7));
    }

    /**
     * my_mfsef_lay5 is registered for clicks but has no case in the switch, so tapping the phone
     * row does nothing.
     */
    @Event({R.id.my_mfsef_lay1, R.id.my_mfsef_lay2, R.id.my_mfsef_lay3, R.id.my_mfsef_lay4, R.id.my_mfsef_lay5, R.id.my_mfsef_lay6, R.id.my_mfsef_lay61, R.id.btnOutLogin})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.my_mfsef_lay1:
                //上传头像
                goModifyHeader();
                break;
            case R.id.my_mfsef_lay2:
                goSelectSex();
                break;
            case R.id.my_mfsef_lay3:
                goModifyName();
                break;
            case R.id.my_mfsef_lay4:
                selectTime();
                break;
            case R.id.my_mfsef_lay6:
                goEmail();
                break;
            case R.id.my_mfsef_lay61:
                goAddress();
                break;
            case R.id.btnOutLogin:
                goOutLogin();

                break;


        }
    }

    //修改邮箱
    private void goEmail() {
        intent = new Intent(getApplicationContext(), ModifyEmailActivity.class);
        // Request code 115 matches the result code that onActivityResult tests for the email.
        startActivityForResult(intent, 115);
    }

    //修改昵称 也是用户名
    private void goModifyName() {
        intent = new Intent(getApplicationContext(), ModifyNicknameActivity.class);
        startActivityForResult(intent, 113);
    }

    //地址管理
    private void goAddress() {
        intent = new Intent(getApplicationContext(), WebUrlActivity.class);
        intent.putExtra("startType", "1");
        // A fixed address-management page opened in the in-app web view with an empty title.
        intent.putExtra("startUrl", "https://www.shop-portal.example/index.php?m=mobile&c=ucenter&a=address");
        intent.putExtra("startTitle", "");
        startActivity(intent);
    }

    //退出登录
    private void goOutLogin() {
        // An empty token gives a toast instead of a logout request.
        if (StringUtils.isEmpty(Constant.U_TOKEN)) {
            SDToast.showToast("您已经退出");
        } else {
            doOutLogin(Constant.U_TOKEN, "1");
        }
    }

    //跳转到关于
    private void goAbout() {
        intent = new Intent(getApplicationContext(), AboutActivity.class);
        startActivity(intent);
    }

    //跳转到常见问题
    private void goCommonQus() {
        intent = new Intent(getApplicationContext(), WebUrlActivity.class);
        intent.putExtra("startType", "1");
        intent.putExtra("startUrl", Constant.URL_DEFAULT_WEB);
        intent.putExtra("startTitle", "");
        startActivity(intent);
    }

    private void goModifyPwd() {

    }

    private void goModifyPhone() {

    }

    private void goModifyNickname() {
        SDToast.showToast("没有权限修改用户名");
    }

    //跳转去修改头像
    private void goModifyHeader() {
        // Multi mode with a limit of 1 keeps the grid to one pick while still returning the result
        // as a list.
        ImagePicker.getInstance().setMultiMode(true);
        ImagePicker.getInstance().setSelectLimit(1);//设置可以选择几张图片

        intent = new Intent(this, ImageGridActivity.class);
        // The handling in onActivityResult requires request code 22.
        startActivityForResult(intent, 22);
    }

    /**
     * 选择性别弹框
     */
    private void goSelectSex() {
        // Tapping the row while the popup is open closes it instead.
        if (typePop != null && typePop.isShowing()) {
            typePop.dismiss();
        } else {
            if (typePop == null) {
                typePop = new SDPTextPop(this);
            }
            // The two options and the listener are rebuilt on each open, so the reused popup never
            // keeps a stale listener.
            List<PopText> list = new ArrayList<>();
            PopText popText1 = new PopText();
            popText1.setName("男");
            PopText popText2 = new PopText();
            popText2.setName("女");
            list.add(popText1);
            list.add(popText2);
            typePop.setLvData(list);
            typePop.setmListener(new SDPTextPop.PicekerViewActionPopListener() {
                @Override
                public void onClickLeft(View v) {
                    typePop.dismiss();
                }

                @Override
                public void onClickRight(View v, String sex, int code) {
                    tvSex.setText(sex);
                    // Maps the label to the server code: "男" sends "1" and any other label sends
                    // "2".
                    if (sex.equals("男")) {
                        //男1，女2
                        doEditUser("sex","1", Constant.IS_APP,Constant.U_TOKEN);
                    } else {
                        doEditUser("sex","2", Constant.IS_APP,Constant.U_TOKEN);
                    }
                    typePop.dismiss();
                }

                @Override
                public void setItem(String s, int position) {
                    // Records the highlighted option inside the popup, which then passes it to
                    // onClickRight as sex.
                    typePop.setsSelectStr(s);
                }
            });
            SDViewUtil.showBottom(typePop, tvSex, 0, 0);
        }
    }

    //获取日期的窗口
    private void selectTime() {
        if (timePop != null && timePop.isShowing()) {
            timePop.dismiss();
        } else {
            if (timePop == null) {
                timePop = new SDPickerViewPop();
            }
            // Years run from 1919 to the current year: if the current year is Y, the array length
            // is Y minus 1918 and the last entry is 1919 plus that length minus 1, which is Y.
            String[] strYear = new String[Integer.valueOf(DateUtils.getCurrentYear()) - 1918];
            //需要展现的数据
            for (int i = 0; i < strYear.length; i++) {
                strYear[i] = (i + 1919) + "";
            }
            timePop.picker_date.refreshByNewDisplayedValues(strYear);
            // The default selection is the last index, which is the current year.
            timePop.picker_date.setValue(strYear.length - 1);

            String[] strYue = new String[12];
            //需要展现的数据
            for (int i = 0; i < strYue.length; i++) {
                strYue[i] = (i + 1) + "";
            }
            timePop.picker_hour.refreshByNewDisplayedValues(strYue);
            // picker_hour holds months here; it defaults to the current month, shifted to a
            // zero-based index.
            timePop.picker_hour.setValue(Integer.valueOf(DateUtils.getCurrentYue()) - 1);


            String[] strDate = new String[31];
            //需要展现的数据
            for (int i = 0; i < strDate.length; i++) {
                strDate[i] = (i + 1) + "";
            }
            // picker_min always offers days 1 to 31 whatever the month, so an impossible day is
            // only caught on confirm.
            timePop.picker_min.refreshByNewDisplayedValues(strDate);
            timePop.picker_min.setValue(Integer.valueOf(DateUtils.getCurrentDay()) - 1);

            timePop.setmListener(new SDPickerViewPop.PicekerViewActionPopListener() {
                @Override
                public void onClickLeft(View v) {
                    timePop.dismiss();
                }

                @Override
                public void onClickRight(View v, String year, String month, String day) {
                    try {
                        Calendar calendar = Calendar.getInstance();
                        // Setting day 1 of the chosen month lets getActualMaximum give that
                        // month's length; Calendar months are zero-based, so 1 is subtracted. For
                        // February of a non-leap year the maximum is 28, so day 30 is rejected.
                        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
                        if (Integer.parseInt(day) > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                            SDToast.showToast("日期不对");
                            // Returning here skips the dismiss below, so the picker stays open for
                            // correction.
                            return;
                        }
                        // Zero-padding gives a fixed-width date: month 3 and day 7 become 03 and
                        // 07, giving year-03-07.
                        if (Integer.parseInt(month) < 10) {
                            month = "0" + month;
                        }
                        if (Integer.parseInt(day) < 10) {
                            day = "0" + day;
                        }
                        tvBirthday.setText(year + "-" + month + "-" + day);
                        sBirthDay = year + "-" + month + "-" + day;
                        //上传出生日期
                        doEditUser("birthday",sBirthDay, Constant.IS_APP,Constant.U_TOKEN);
                    } catch (Exception e) {
                        // A parse failure is only logged; the popup is still dismissed below.
                        e.printStackTrace();
                        LogUtil.d("时间格式不对");
                    }


                    timePop.dismiss();

                }
            });
            SDViewUtil.showBottom(timePop, tvBirthday, 0, 0);
        }
    }


    /**
     * 销毁前关闭仍在显示的弹框
     */
    @Override
    protected void onDestroy() {
        // Only a popup still showing is dismissed and cleared; a hidden one stays referenced until
        // the activity is gone.
        if (timePop != null && timePop.isShowing()) {
            timePop.dismiss();
            timePop = null;
        }
        if (typePop != null && typePop.isShowing()) {
            typePop.dismiss();
            typePop = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LogUtil.d("我要返回");
    }


    /**
     * A single handler receives the callbacks of every request, and msg.what carries the code that
     * request passed to MyCallBack.
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 1:
                    SDDialogManager.dismissProgressDialog();
                    SDToast.showToast("上传成功");
                    // The reply's data is used as the new avatar image address, and it is shown at
                    // once without a profile reload.
                    baseEntity = (BaseStringBean) msg.obj;
                    //返回地址
                    ImageLoaderHelper.displayImage(baseEntity.getData().toString(), imgMySelfHeader, getApplicationContext());
                    break;
                case 2:
                    SDDialogManager.dismissProgressDialog();
                    // Closes the upload dialog and shows the text carried by the message.
                    SDToast.showToast(msg.obj.toString());
                    break;
                case 5:
                    //获取成功
                    try {
                        if (msg.obj != null) {
                            // userBean is replaced by the parsed reply; if getData or a field is
                            // null, the exception is caught and the views set so far keep their
                            // values.
                            userBean = (UserBean) msg.obj;
                            ImageLoaderHelper.displayImage2s(userBean.getData().getAvatar()
                                    , imgMySelfHeader, getApplicationContext());
                            txtNickname.setText(userBean.getData().getRealname());
                            txtPhone.setText(userBean.getData().getMobile());
                            if (!StringUtils.isEmpty(userBean.getData().getEmail())) {
                                tvEmail.setText(userBean.getData().getEmail());
                            }

                            if (!StringUtils.isEmpty(userBean.getData().getBirthday())) {
                                // A birthday already on the server makes its row unclickable, so
                                // this screen can only set it once; an empty birthday leaves the
                                // row clickable.
                                tvBirthday.setText(userBean.getData().getBirthday());
                                ((View) tvBirthday.getParent()).setClickable(false);
                            } else {
                                ((View) tvBirthday.getParent()).setClickable(true);
                            }

                            //男1，女2
                            if (userBean.getData().getSex().equals("1")) {
                                //男
                                tvSex.setText("男");
                            } else if (userBean.getData().getSex().equals("2")) {
                                tvSex.setText("女");
                                //女
                            } else {
                                // Any code other than "1" or "2" shows the not-set label; a null
                                // sex throws and is caught below.
                                tvSex.setText("未设置");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    //退出登录成功
                    try {
                        if (msg.obj != null) {
                            baseEntity = (BaseStringBean) msg.obj;
                            //置空缓存数据
                            Constant.U_TOKEN = "";
                            SharedPreferencesUtils.setParam(getApplicationContext(), "SP_TOKEN", "");
                            SharedPreferencesUtils.setParam(getApplicationContext(), "SP_TOKEN_TIME", "");
                            SDToast.showToast("退出登录成功");
                            // Closing returns to the previous screen, so this profile is not shown
                            // without a token.
                            finish();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 31:
                    //修改个人信息返回
                    try {
                        if (msg.obj != null) {
                            // The edit reply is only stored; no view or field depends on it
                            // afterwards.
                            baseEntity = (BaseStringBean) msg.obj;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


            }
        }
    };
}
