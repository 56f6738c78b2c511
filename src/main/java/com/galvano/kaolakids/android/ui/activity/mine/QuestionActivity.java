/*
 * Collects a written report with up to three attached photos and sends it to the server. Pressing
 * the submit button checks for a login token and non-empty text, then uploads the selected images
 * one at a time. Each upload reply reaches the handler, which adds the returned id to a
 * comma-separated string and then either starts the next upload or, after the last one, posts the
 * report with that string. A successful report shows a toast and closes the screen. The image grid
 * adapter and the activity share selImageList: picking images appends to it, returning from
 * preview replaces it, and the upload chain reads its paths by index.
 */
package com.galvano.kaolakids.android.ui.activity.mine;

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
import com.galvano.kaolakids.android.bridge.http.request.report.ReportAdd;
import com.galvano.kaolakids.android.bridge.http.request.spot.SpotLord;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDToast;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialogManager;
import com.galvano.kaolakids.android.sd.weight.pop_pickerview.SDPTextPop;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;
import com.galvano.kaolakids.android.ui.adapter.ImagePickerAdapter;
import com.galvano.kaolakids.android.ui.adapter.PingAboutListAdapter;
import com.galvano.kaolakids.android.ui.views.NoScrollListView;
import com.galvano.kaolakids.android.ui.views.StarRatingView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 举报
 */
@ContentView(R.layout.activity_question)
public class QuestionActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    /**
     * Report text; goPing refuses to submit while it is empty, and lastPair sends whatever it
     * holds at that moment.
     */
    @ViewInject(R.id.loadLay3Et)	EditText etLoadAdd3;

    /**
     * Filled only by the message-5 branch of the handler, which wraps the accumulated listBean in
     * a new adapter.
     */
    @ViewInject(R.id.ping_about_list)
    NoScrollListView lvPingAbout;

    /**
     * Position the image adapter reports for its add tile; onItemClick opens the picker for it
     * instead of a preview.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * onActivityResult checks these together with the picker's result code, so a result is
     * accepted only from the screen that was opened for that purpose.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    @ViewInject(R.id.add_recyclerView)
    RecyclerView rvAddLord;
    private ImagePickerAdapter adapter;
    /**
     * Images currently attached, shown by the adapter and read by index during upload; the
     * handler's three upload steps match maxImgCount.
     */
    private ArrayList<ImageItem> selImageList;
    /**
     * Last batch returned by the picker; its items are appended to selImageList.
     */
    private ArrayList<ImageItem> addImages;
    private SDPTextPop typePop;
    private File file;
    private CityBean cityBean = new CityBean();
    /**
     * Upper bound on attached images; the picker limit is this minus the number already chosen, so
     * with one image selected the picker allows two more.
     */
    private int maxImgCount = 3;
    /**
     * Upload ids joined by the handler, e.g. replies a then b give "a,b". goPing resets it to
     * empty so a retry does not extend the old string.
     */
    private String sPhotoID = "";
    private CateBean cateBean = new CateBean();
    /**
     * Passed to each upload callback and overwritten by the reply object the handler receives.
     */
    private BaseStringBean uploadInfo = new BaseStringBean();
    private PingAboutListAdapter pingAboutAdapter;
    /**
     * Gains one item per message-5 reply and is never cleared.
     */
    private List<PingObjBean.DataBean> listBean=new ArrayList<>();

    /**
     * Every network callback here reports through this handler with its own what code, so the
     * codes must stay distinct per request. Each message first dismisses the progress dialog;
     * upload steps that continue the chain open a new one.
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            // 取消进度条
            SDDialogManager.dismissProgressDialog();
            switch (msg.what) {
                // First upload finished: its id starts the string with no leading comma. A second
                // image is then uploaded with code 33; otherwise the report is submitted now.
                case 31:
                    uploadInfo = (BaseStringBean) msg.obj;
                    sPhotoID = sPhotoID + uploadInfo.getData().toString();
                    if (selImageList.size() >= 2) {
                        SDDialogManager.showProgressDialog("正在上传第二张图片");
                        File file = new File(selImageList.get(1).path);
                        requestUpload(file, 33);
                    } else {
                        T.showShort(getApplicationContext(), "1张图片上传成功");
                        lastPair();
                    }
                    break;

                // 32, 34 and 36 are the failure codes of the three upload steps; the error text is
                // shown and the chain stops, so no report is sent.
                case 32:
                    SDToast.showToast(msg.obj.toString());
                    break;

                // Second upload finished: the id is appended after a comma, turning "a" into
                // "a,b". If a third image exists, it is sent with code 35.
                case 33:
                    uploadInfo = (BaseStringBean) msg.obj;
                    sPhotoID = sPhotoID + "," + uploadInfo.getData().toString();
                    if (selImageList.size() >= 3) {
                        SDDialogManager.showProgressDialog("正在上传第三张图片");
                        File file = new File(selImageList.get(2).path);
                        requestUpload(file, 35);
                    } else {
                        T.showShort(getApplicationContext(), "2张图片上传成功");
                        lastPair();
                    }
                    LogUtil.d("urlImg" + sPhotoID);
                    break;
                case 34:
                    SDToast.showToast(msg.obj.toString());
                    break;

                // Last step of the chain: the third id is appended and the report is submitted
                // without checking for more images.
                case 35:
                    uploadInfo = (BaseStringBean) msg.obj;
                    sPhotoID = sPhotoID + "," + uploadInfo.getData().toString();
                    LogUtil.d("urlImg" + sPhotoID);
                    T.showShort(getApplicationContext(), "3张图片上传成功");
                    lastPair();
                    break;
                case 36:
                    SDToast.showToast(msg.obj.toString());
                    break;

                // Reply to doLord; the bean is only stored.
                case 11:

                    try {
                        if (null != msg.obj) {
                            lordBean = (SpotLordBean) msg.obj;

                            lordBean.getData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to doPingAdd: opens the web screen with the returned id appended to the
                // result page address, then closes this screen. A missing body or missing data
                // ends handling without navigating.
                case 55:

                    try {
                        if (null != msg.obj) {
                            baseEntity = (BaseStringBean) msg.obj;

                            if (null == baseEntity || null == baseEntity.getData() || null == baseEntity.getData() || null == baseEntity.getData()) {
                                return;
                            }
                            it = new Intent(getApplicationContext(), WebUrlActivity.class);
                            it.putExtra("startType", "1");
                            it.putExtra("startUrl", "https://www.app.example/index.php?m=mobile&c=ping&a=result&id=" + baseEntity.getData().toString());
                            it.putExtra("startTitle", "");
                            startActivity(it);
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Reply to doReportAdd: shows a success toast and finishes. An exception is only
                // printed and the screen stays open.
                case 65:

                    try {
                        if (null != msg.obj) {
                            baseEntity = (BaseStringBean) msg.obj;
                            T.showShort(getApplicationContext(), "反馈成功");
                            finish();
                            baseEntity.getData();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Appends the returned item to listBean and builds a new list adapter each time.
                case 5:
                    try {
                        if (null != msg.obj) {
                            pingObjBean = (PingObjBean) msg.obj;
                            if (null != pingObjBean.getData()) {
                                listBean.add(pingObjBean.getData());
                                pingAboutAdapter=new PingAboutListAdapter(listBean,QuestionActivity.this);
                                lvPingAbout.setAdapter(pingAboutAdapter);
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
    private String m = "";
    private String oid = "";
    private String poid = "";
    private String spotid="";
    /**
     * Default score sent with a review, replaced by the rating listener with a value from 1 to 5.
     */
    private String sScore = "4";
    @ViewInject(R.id.srv_ratable)
    StarRatingView srv_ratable;
    private PingObjBean pingObjBean=new PingObjBean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the layout and the @ViewInject fields; this must run before initData, because
        // initPhoto uses rvAddLord.
        x.view().inject(this);
        initData();
    }

    /**
     * 设置监听
     */
    private void setListener() {
        /**
         * 星级
         */
        srv_ratable.setOnRateChangeListener(new StarRatingView.OnRateChangeListener() {
            @Override
            public void onRateChange(int rate) {
                //0-9 --->1 2 3 4 5
                if (rate%2==0)
                {
                    // Integer division maps rate 0–9 onto 1–5: rate 7 gives 7/2+1 = 4 and rate 9
                    // gives 5. Both branches compute the same value.
                    sScore=""+(rate/2+1);
                }else
                    sScore=""+(rate/2+1);
                LogUtil.d("当前设置分数=" + sScore);
            }
        });
    }

    private void initData() {
        initPhoto();
    }

    // 初始化相册
    private void initPhoto() {
        // The same list instance goes to the adapter, so later additions in onActivityResult are
        // visible to the grid and to the upload chain.
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        rvAddLord.setLayoutManager(new GridLayoutManager(this, 3));
        rvAddLord.setHasFixedSize(true);
        rvAddLord.setAdapter(adapter);
    }

    /**
     * xUtils event injection wires this method to pingBtn only.
     */
    @Event(R.id.pingBtn)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.pingBtn:
                goPing();
                break;
        }
    }

    // 去评价
    private void goPing() {
        // Without a token the user is sent to the register screen instead of submitting.
        if (StringUtils.isEmpty(Constant.U_TOKEN)) {
            T.showShort(getApplicationContext(), "请登录");
            it = new Intent(getApplicationContext(), RegisterActivity.class);
            startActivity(it);
        } else if(StringUtils.isEmpty(etLoadAdd3.getText().toString())){
            T.showShort(getApplicationContext(), "请填写评价内容");
        }else {
            // Clears ids from an earlier attempt before the chain rebuilds them.
            sPhotoID = "";
            //判断图片是否为空
            if (selImageList != null && selImageList.size() != 0) {
                SDDialogManager.showProgressDialog("正在上传第一张图片");
                // Starts the chain at the first image with code 31, and the handler carries it on.
                // With no images, the report is posted directly with an empty photo string.
                requestUpload(new File(selImageList.get(0).path), 31);
            } else { //图片为空不传图片
                lastPair();

            }
        }
    }
    //提交评论
    private  void lastPair(){
        LogUtil.d("" + sPhotoID);
        // Sends the current text, the joined ids, the token and the app flag; the reply arrives as
        // message 65.
        doReportAdd(etLoadAdd3.getText().toString(), sPhotoID, Constant.U_TOKEN, Constant.IS_APP);

    }

    // select区域列表
    private void doCity(String app) {
        // The reply is delivered to the handler under code 5.
        x.http().post(City.getHttpCommonCity(app),
                new MyCallBack<CityBean>(cityBean, handler, 5));
    }

    // 分类列表
    private void doCommonCate(String page, String app) {
        x.http().post(Cate.getHttpCommonCate(page, app),
                new MyCallBack<CateBean>(cateBean, handler, 9));
    }
    // 请求团队评价列表
    private void doPingObj(String m, String oid, String poid, String spotid, String token, String app) {
        // The reply is handled as message 5, which appends its data to the list.
        x.http().post(PingObj.getHttpPingObj(m,oid,poid,spotid,token,app),
                new MyCallBack<PingObjBean>(pingObjBean, handler, 5));
    }
    // 添加达人
    private void doLord(String app, String token) {
        // The reply is handled as message 11.
        x.http().post(SpotLord.getHttpSpotLord(app, token),
                new MyCallBack<SpotLordBean>(lordBean, handler, 11));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode first; inside each case the requestCode check decides whether the
        // result belongs to this activity's request.
        switch (resultCode) {
            //添加图片返回
            //返回多张图片
            case ImagePicker.RESULT_CODE_ITEMS:
                if (data != null && requestCode == REQUEST_CODE_SELECT) {
                    // Appends rather than replaces, because the picker was limited to the free
                    // slots; file is set to the first newly picked image.
                    addImages = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    if (addImages.size() != 0) {
                        file = new File(addImages.get(0).path);
                        //循环加入到展示容器中
                        for (int i = 0; i < addImages.size(); i++) {
                            Log.d("image" + i, addImages.get(i).path);
                            selImageList.add(addImages.get(i));
                        }
                        adapter.setImages(selImageList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // 预览图片返回
            //单击预览
            case ImagePicker.RESULT_CODE_BACK:
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                    // Preview returns the whole list after any deletions, so the selection is
                    // replaced rather than merged.
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
                break;
        }
    }

    //*****************************多图上传*********************************************************
    // 上传图片
    protected void requestUpload(File fileCompressed, int what) {
        // A missing file or token ends the chain here: the dialog is dismissed, a toast is shown,
        // and no report is posted.
        if (fileCompressed != null && fileCompressed.exists()) {
            if (StringUtils.isEmpty(Constant.U_TOKEN)) {
                T.showShort(getApplicationContext(), "请先登录");
                SDDialogManager.dismissProgressDialog();
            } else {
                doUpPic(fileCompressed, "add", "ping", "", Constant.IS_APP, Constant.U_TOKEN, what);
            }
        } else {
            T.showShort(getApplicationContext(), "图片不存在");
            SDDialogManager.dismissProgressDialog();
        }
    }

    // 上传单张图片
    private void doUpPic(File file, String type, String module, String sid, String app, String token, int what) {
        // The reply is routed to the handler with the caller's what code, which selects the next
        // step of the chain.
        x.http().post(Upload.getHttpCommonUpload(file, type, module, sid, app, token),
                new MyCallBack<BaseStringBean>(uploadInfo, handler, what));
    }

    // 商品评价
    private void doPingAdd(String m, String poid, String oid, String spotid, String sScore, String sContent, String sphotoId, String token, String sApp) {
        // The reply is handled as message 55.
        x.http().post(PingAdd.getHttpPingAdd(m,poid,oid,spotid,sScore,sContent,sphotoId,token,sApp),
                new MyCallBack<BaseStringBean>(baseEntity, handler, 55));

    }

    // 提交反馈
    private void doReportAdd(String sContent, String sphotoId, String token, String sApp) {
        x.http().post(ReportAdd.getHttpReportAdd(sContent,sphotoId,  token, sApp),
                new MyCallBack<BaseStringBean>(baseEntity, handler, 65));

    }

    @Override
    /**
     * 图片条目点击：添加图片或预览已选图片
     */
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
                // Preview receives the adapter's full list and the tapped position; its result is
                // handled in the REQUEST_CODE_PREVIEW branch.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, adapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }
}
