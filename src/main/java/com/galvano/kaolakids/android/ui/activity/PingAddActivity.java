/*
 * Lets the user post a review with a star score, text and up to three photos, after showing the
 * item being reviewed. onCreate reads four intent extras, fetches that item (only when a login
 * token exists), sets the default score and builds the photo grid. Submitting uploads the chosen
 * photos one after another, each upload's reply starting the next through the shared handler's
 * message codes 31, 33 and 35, and joins the returned IDs with commas. lastPair then posts the
 * review. A successful reply (code 55) opens the result page and closes this screen.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.BaseStringBean;
import com.galvano.kaolakids.android.bridge.http.reponse.common.CateBean;
import com.galvano.kaolakids.android.bridge.http.reponse.common.CityBean;
import com.galvano.kaolakids.android.bridge.http.reponse.ping.PingObjBean;
import com.galvano.kaolakids.android.bridge.http.reponse.spot.SpotLordBean;
import com.galvano.kaolakids.android.bridge.http.request.common.Cate;
import com.galvano.kaolakids.android.bridge.http.request.common.City;
import com.galvano.kaolakids.android.bridge.http.request.common.Upload;
import com.galvano.kaolakids.android.bridge.http.request.ping.PingAdd;
import com.galvano.kaolakids.android.bridge.http.request.ping.PingObj;
import com.galvano.kaolakids.android.bridge.http.request.spot.SpotLord;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDToast;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialogManager;
import com.galvano.kaolakids.android.sd.weight.pop_pickerview.SDPTextPop;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;
import com.galvano.kaolakids.android.ui.adapter.ImagePickerAdapter;
import com.galvano.kaolakids.android.ui.adapter.PingAboutListAdapter;
import com.galvano.kaolakids.android.ui.views.NoScrollListView;
import com.galvano.kaolakids.android.ui.views.StarRatingViewNor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 发表评论
 */
@ContentView(R.layout.activity_pingadd)
public class PingAddActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Position that ImagePickerAdapter reports for the add tile; onItemClick opens the picker for
     * it and a preview for any other position.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes that onActivityResult checks together with the picker's result codes.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    private CityBean cityBean = new CityBean();
    // 增加头图
    private ImagePickerAdapter adapter;
    /**
     * Passed to the adapter and used in onItemClick to cap how many more photos the picker may
     * return; the upload chain handles at most three.
     */
    private int maxImgCount = 3;// 图片最大数
    /**
     * Shared with the adapter: picker results are appended to it and preview results replace its
     * contents.
     */
    private ArrayList<ImageItem> selImageList; // 当前选择的所有图片
    /**
     * goPing points this at selImageList itself, and the upload chain reads indexes 1 and 2 from
     * it.
     */
    private ArrayList<ImageItem> addImages; // 获取当前选择的所有图片
    /**
     * Cleared in goPing, then grown per upload reply, e.g. "a", then "a,b", then "a,b,c", and sent
     * as the pic parameter.
     */
    private String sPhotoID = ""; // 服务器上传返回的图片ID

    @ViewInject(R.id.add_recyclerView)
    RecyclerView rvAddLord;

    @ViewInject(R.id.loadLay3Et)
    EditText etLoadAdd3; // 内容

    @ViewInject(R.id.ping_about_list)
    NoScrollListView lvPingAbout;
    private PingAboutListAdapter pingAboutAdapter;
    private SDPTextPop typePop;
    private CateBean cateBean = new CateBean();
    private File file;
    /**
     * Passed to MyCallBack for every upload; the handler then takes the parsed reply from msg.obj.
     */
    private BaseStringBean uploadInfo = new BaseStringBean();

    @ViewInject(R.id.srv_ratable)
    StarRatingViewNor srv_ratable;

    /**
     * Each successful code 5 reply appends one entry, and the list adapter is rebuilt around it.
     */
    private List<PingObjBean.DataBean> listBean = new ArrayList<PingObjBean.DataBean>();
    private PingObjBean pingObjBean = new PingObjBean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initData();
        setListener();
    }

    private void setListener() {
        srv_ratable.setOnRateChangeListener(new StarRatingViewNor.OnRateChangeListener() {
            @Override
            public void onRateChange(int rate) {
                // Halves the rate and rounds odd values up: rate 8 gives 4, rate 7 gives 3 + 1 =
                // 4.
                if (rate % 2 == 0) {
                    sScore = "" + rate / 2;
                } else {
                    sScore = "" + (rate / 2 + 1);
                }
                LogUtil.d("当前设置分数=" + sScore);
            }
        });
    }

    /**
     * Filled from intent extras in initData and reused in both requests; doPingObj takes oid
     * before poid, doPingAdd takes poid before oid.
     */
    private String m = "", oid = "", poid = "", spotid = "";

    private void initData() {
        m = getIntent().getStringExtra("m");
        oid = getIntent().getStringExtra("oid");
        poid = getIntent().getStringExtra("poid");
        spotid = getIntent().getStringExtra("spotid");

        // Without a token the item is not fetched and the list above the form stays empty.
        if (!StringUtils.isEmpty(Constant.U_TOKEN)) {
            doPingObj(m, oid, poid, spotid, Constant.U_TOKEN, Constant.IS_APP);
        }
        // Rate 10 maps to 5 under the listener's rule, so sScore is set here to the matching
        // value.
        srv_ratable.setRate(10);
        sScore = "5.0";
        initPhoto();
    }


    /**
     * Receives every network reply in this screen, chosen by msg.what. It always dismisses the
     * progress dialog first, so each further upload shows a new one.
     */
    private HandlerHelper handler = new HandlerHelper(this) {

        @Override
        protected void handleMessage(Object ac, Message msg) {
            SDDialogManager.dismissProgressDialog();
            switch (msg.what) {
                // Code 5 carries the item being reviewed; the parsed bean is kept and its data
                // added to the list.
                case 5:
                    try {
                        if (msg.obj != null) {
                            pingObjBean = (PingObjBean) msg.obj;
                            if (pingObjBean.getData() != null) {
                                listBean.add(pingObjBean.getData());
                                pingAboutAdapter = new PingAboutListAdapter(listBean, PingAddActivity.this);
                                lvPingAbout.setAdapter(pingAboutAdapter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Stores the reply; the getData() result is not used.
                case 11:
                    try {
                        if (msg.obj != null) {
                            lordBean = (SpotLordBean) msg.obj;
                            lordBean.getData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // First photo uploaded: its ID starts sPhotoID. With two or more photos the second
                // goes up under code 33; with one, the review is posted now.
                case 31: // 上传图片第1张
                    uploadInfo = (BaseStringBean) msg.obj;
                    sPhotoID = sPhotoID + uploadInfo.getData().toString();
                    if (addImages.size() >= 2) {
                        SDDialogManager.showProgressDialog("正在上传第二张图片");
                        File file = new File(addImages.get(1).path);
                        requestUpload(file, 33);
                    } else {
                        T.showShort(getApplicationContext(), "1张图片上传成功");
                        lastPair();
                    }
                    break;
                // Codes 32, 34 and 36 only toast msg.obj; none calls lastPair, so the chain stops
                // and the review is not posted.
                case 32: // 上传图片第1张
                    SDToast.showToast(msg.obj.toString());
                    break;
                case 33: // 上传图片第2张
                    // Second photo: its ID is appended after a comma. A third photo goes up under
                    // code 35, otherwise the review is posted.
                    uploadInfo = (BaseStringBean) msg.obj;
                    sPhotoID = sPhotoID + "," + uploadInfo.getData().toString();
                    if (addImages.size() >= 3) {
                        SDDialogManager.showProgressDialog("正在上传第三张图片");
                        File file = new File(addImages.get(2).path);
                        requestUpload(file, 35);
                    } else {
                        T.showShort(getApplicationContext(), "2张图片上传成功");
                        lastPair();
                    }
                    LogUtil.d("urlImg" + sPhotoID);
                    break;
                case 34: // 上传图片第2张
                    SDToast.showToast(msg.obj.toString());
                    break;
                // Last step of the chain: no further size check follows, because three is the most
                // it uploads.
                case 35: // 上传图片第3张
                    uploadInfo = (BaseStringBean) msg.obj;
                    sPhotoID = sPhotoID + "," + uploadInfo.getData().toString();
                    LogUtil.d("urlImg" + sPhotoID);
                    T.showShort(getApplicationContext(), "3张图片上传成功");
                    lastPair();
                    break;
                case 36: // 上传图片第3张
                    SDToast.showToast(msg.obj.toString());
                    break;
                // The reply data is used as the id in the result page URL; the new page opens with
                // a fade, and finish() removes this form from the back stack.
                case 55: // 发表评论
                    try {
                        if (msg.obj != null) {
                            baseEntity = (BaseStringBean) msg.obj;
                            if (baseEntity.getData() != null) {
                                if (baseEntity.getData() != null) {
                                    if (baseEntity.getData() != null) {
                                        it = new Intent(getApplicationContext(), WebUrlActivity.class);
                                        it.putExtra("startType", "1");
                                        it.putExtra("startUrl", "https://www.app.example/index.php?m=mobile&c=ping&a=result&id=" + baseEntity.getData().toString());
                                        it.putExtra("startTitle", "");
                                        startActivity(it);
                                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                        finish();
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private int sPage = 1;

    private SpotLordBean lordBean = new SpotLordBean();
    private Intent it;
    private BaseStringBean baseEntity = new BaseStringBean();
    private String sScore = "4"; // 评分故事
    /**
     * The adapter works on the same selImageList object, shown in a three-column grid.
     */
    private void initPhoto() {
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        rvAddLord.setLayoutManager(new GridLayoutManager(this, 3));
        rvAddLord.setHasFixedSize(true);
        rvAddLord.setAdapter(adapter);
    }

    /**
     * xUtils binds this method to clicks on pingBtn.
     */
    @Event(value = {R.id.pingBtn})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.pingBtn: // 发表评论
                goPing();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: login token first (missing opens RegisterActivity), then non-empty
     * text, and only then any upload or post.
     */
    private void goPing() {
        if (StringUtils.isEmpty(Constant.U_TOKEN)) {
            T.showShort(getApplicationContext(), "请登录");
            it = new Intent(getApplicationContext(), RegisterActivity.class);
            startActivity(it);
        } else if (StringUtils.isEmpty(etLoadAdd3.getText().toString())) {
            T.showShort(getApplicationContext(), "请填写评价内容");
        } else {
            // Reset so a repeated submit does not append new IDs after those from an earlier
            // attempt.
            sPhotoID = "";
            // With no photos the review is posted at once with an empty pic value.
            if (selImageList == null || selImageList.size() == 0) {
                lastPair();
            } else {
                // 上传当前列表中的图片
                addImages = selImageList;
                // Uploads start at index 0 with code 31; the handler carries on from there.
                file = new File(selImageList.get(0).path);
                SDDialogManager.showProgressDialog("正在上传第一张图片");
                requestUpload(file, 31);
            }
        }
    }

    /**
     * Sends the current score, text and joined photo IDs, so it must run only after the upload
     * chain has finished.
     */
    private void lastPair() {
        LogUtil.d("" + sPhotoID);
        doPingAdd(m, poid, oid, spotid, sScore, etLoadAdd3.getText().toString(), sPhotoID, Constant.U_TOKEN, Constant.IS_APP);
    }

    private void doCity(String s_is_app) {
        x.http().post(City.getHttpCommonCity(s_is_app), new MyCallBack<String>(cityBean, handler, 5));
    }

    private void doCommonCate(String s_model_id, String s_is_app) {
        x.http().post(Cate.getHttpCommonCate(s_model_id, s_is_app),
                new MyCallBack<String>(cateBean, handler, 9));
    }

    /**
     * The reply is parsed into pingObjBean and delivered to the handler as code 5.
     */
    private void doPingObj(String m, String oid, String poid, String objID, String s_token, String is_app) {
        x.http().post(PingObj.getHttpPingObj(m, oid, poid, objID, s_token, is_app),
                new MyCallBack<String>(pingObjBean, handler, 5));
    }

    private void doLord(String s_is_app, String s_token) { // 领队
        x.http().post(SpotLord.getHttpSpotLord(s_is_app, s_token),
                new MyCallBack<String>(lordBean, handler, 11));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode first, then accepts the data only if requestCode matches the
        // screen that was started.
        switch (resultCode) {
            case ImagePicker.RESULT_CODE_ITEMS: // 上传多张
                if (data != null && requestCode == REQUEST_CODE_SELECT) {
                    // New picks are appended to the photos already chosen rather than replacing
                    // them.
                    addImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (addImages.size() != 0) {
                        file = new File(addImages.get(0).path);
                        for (int i = 0; i < addImages.size(); i++) {
                            Log.d("image" + i, addImages.get(i).path);
                            selImageList.add(addImages.get(i));
                        }
                        adapter.setImages(selImageList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case ImagePicker.RESULT_CODE_BACK:
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    // The preview returns the full remaining list after any deletions, which
                    // replaces the current selection.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
                break;
            default:
                break;
        }
    }

    /**
     * A missing file or token dismisses the dialog and returns without sending any message, so the
     * chain stops there with no post.
     */
    protected void requestUpload(File fileCompressed, int what) {
        if (null == fileCompressed || !fileCompressed.exists()) {
            T.showShort(getApplicationContext(), "图片不存在");
            SDDialogManager.dismissProgressDialog();
            return;
        }
        if (StringUtils.isEmpty(Constant.U_TOKEN)) {
            T.showShort(getApplicationContext(), "请先登录");
            SDDialogManager.dismissProgressDialog();
        } else {
            // Sends fixed values: type "add", model "ping" and an empty model_id.
            doUpPic(fileCompressed, "add", "ping", "", Constant.IS_APP, Constant.U_TOKEN, what);
        }
    }

    private void doUpPic(File file, String type, String model, String model_id, String s_is_app, String s_token, int what) {
        x.http().post(Upload.getHttpCommonUpload(file, type, model, model_id, s_is_app, s_token),
                new MyCallBack<String>(uploadInfo, handler, what));
    }

    /**
     * The reply reaches the handler as code 55.
     */
    private void doPingAdd(String m, String poid, String oid, String objID, String score, String content, String pic, String token, String is_app) { // 发表评论
        x.http().post(PingAdd.getHttpPingAdd(m, poid, oid, objID, score, content, pic, token, is_app),
                new MyCallBack<String>(baseEntity, handler, 55));
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            case IMAGE_ITEM_ADD:
                //打开选择,本次允许选择的数量
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                // The preview gets the adapter's current photos and the tapped position to start
                // from.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }
}
