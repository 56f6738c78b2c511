/*
 * Lets a signed-in user submit a new spot: pick a city, type and age range, fill in a name, an
 * address and a sixth text field, attach up to three images, and send it all to the server. Option
 * lists come from doLord, whose reply lordBean feeds a single shared bottom popup used by all
 * three pickers. On submit, images upload one at a time through handler codes 31, 33 and 35, each
 * reply adding its returned id to sPhotoID. lastPair then posts the spot with code 55. A
 * successful reply opens a web result page for the new id and closes this screen.
 */
package com.galvano.kaolakids.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.galvano.kaolakids.android.bridge.http.reponse.spot.SpotLordBean;
import com.galvano.kaolakids.android.bridge.http.request.common.Cate;
import com.galvano.kaolakids.android.bridge.http.request.common.City;
import com.galvano.kaolakids.android.bridge.http.request.common.Upload;
import com.galvano.kaolakids.android.bridge.http.request.spot.SpotLord;
import com.galvano.kaolakids.android.bridge.http.request.spot.SpotLordAdd;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.sd.entity.PopText;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDToast;
import com.galvano.kaolakids.android.sd.utils.SDViewUtil;
import com.galvano.kaolakids.android.sd.weight.dialogs.SDDialogManager;
import com.galvano.kaolakids.android.sd.weight.pop_pickerview.SDPTextPop;
import com.galvano.kaolakids.android.ui.activity.login.RegisterActivity;
import com.galvano.kaolakids.android.ui.adapter.ImagePickerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Des：上传景点
 */
@ContentView(R.layout.activity_loadadd)
public class LoadAddActivity extends BaseActivity implements ImagePickerAdapter.OnRecyclerViewItemClickListener {

    @ViewInject(R.id.loadTv1)
    TextView loadTv1;
    @ViewInject(R.id.loadLay1tv)
    TextView tvLoadAdd1;
    @ViewInject(R.id.loadLay2Tv)
    TextView tvLoadAdd2;
    @ViewInject(R.id.loadLay5Tv)
    TextView tvLoadAdd5;
    @ViewInject(R.id.loadLay3Et)
    EditText etLoadAdd3;
    @ViewInject(R.id.loadLay4Et)
    EditText etLoadAdd4;
    @ViewInject(R.id.loadLay6Et)
    EditText etLoadAdd6;
    @ViewInject(R.id.add_recyclerView)
    RecyclerView rvAddLord;
    @ViewInject(R.id.loadBtn)
    Button btnLoad;
    /**
     * Single popup shared by the city, type and age pickers; whichever picker opened it last has
     * set its list and listener.
     */
    private SDPTextPop typePop;
    private CityBean cityBean = new CityBean();
    /**
     * Caps the image grid and, through onItemClick, the picker's selection limit, so the total
     * never goes past three.
     */
    private int maxImgCount = 3;               //允许选择图片最大数
    /**
     * Same list object the adapter holds, so changes here show in the grid after a refresh.
     */
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    private ArrayList<ImageItem> addImages;
    /**
     * Comma-joined ids of uploaded images, built across handler cases 31, 33 and 35 and sent by
     * lastPair; reset to empty on each submit.
     */
    private String sPhotoID = ""; //图片id
    private CateBean cateBean = new CateBean();
    /**
     * Reused as the response holder for every image upload, so it only holds the latest upload's
     * reply.
     */
    private BaseStringBean uploadInfo = new BaseStringBean();
    /**
     * Every network reply for this screen arrives here, keyed by the code passed to MyCallBack.
     */
    private HandlerHelper handler = new HandlerHelper(LoadAddActivity.this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            // Runs before every case, so each step that continues the upload chain shows a new
            // progress dialog.
            SDDialogManager.dismissProgressDialog();

            switch (msg.what) {
                //分类
                case 9:
                    try {
                        if (msg.obj != null) {
                            // Stores the type reply and opens the picker; goSelectCate builds its
                            // list from lordBean, not from this bean.
                            cateBean = (CateBean) msg.obj;
                            if (cateBean.getData() != null) {
                                goSelectCate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //设置城市
                case 5:
                    try {
                        if (msg.obj != null) {
                            cityBean = (CityBean) msg.obj;
                            if (cityBean.getData() != null) {
                                goSelectCity();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 55:
                    try {
                        if (msg.obj != null) {
                            // Submit reply; its data is the id of the new spot, appended to the
                            // result page URL.
                            baseEntity = (BaseStringBean) msg.obj;
                            if (baseEntity.getData() != null) {
                                if (baseEntity.getData() != null) {
                                    it = new Intent(getApplicationContext(),WebUrlActivity.class);
                                    it.putExtra("startType","1");
                                    it.putExtra("startUrl","https://www.spotapp.example/index.php"+
                                            "?m=mobile&c=lord&a=result&id="+baseEntity.getData().toString());
                                    it.putExtra("startTitle","");
                                    startActivity(it);
                                    // finish() follows, so pressing back from the result page does
                                    // not return to a form that was already sent.
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    finish();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 31:
                    // First upload reply. Example: an id of "12" makes sPhotoID "12", since
                    // goLordAdd cleared it before the chain began.
                    uploadInfo = (BaseStringBean) msg.obj;
                    sPhotoID = sPhotoID + uploadInfo.getData().toString();
                    // Checks the current selection size; with one image, the chain ends here and
                    // the spot is submitted.
                    if (selImageList.size() >= 2) {
                        SDDialogManager.showProgressDialog("正在上传第二张图片");
                        // Index 1 is the second image; its reply comes back as code 33.
                        File file = new File(selImageList.get(1).path);
                        requestUpload(file, 33);
                    } else {
                        //调用最后的配对接口
                        lastPair();
                    }

                    break;
                case 32:
                    // Cases 32, 34 and 36 only show msg.obj as a toast and stop the chain, so
                    // nothing is submitted after them.
                    SDToast.showToast(msg.obj.toString());
                    break;

                case 33:
                    uploadInfo = (BaseStringBean) msg.obj;
                    // Adds a comma before each later id. Example: "12" plus a reply of "15" gives
                    // "12,15".
                    sPhotoID = sPhotoID + "," + uploadInfo.getData().toString();
                    // Three images send the chain on to code 35; two end it here with a toast and
                    // the submission.
                    if (selImageList.size() >= 3) {
                        SDDialogManager.showProgressDialog("正在上传第三张图片");
                        File file = new File(selImageList.get(2).path);
                        requestUpload(file, 35);
                    } else {
                        com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "2张图片上传成功");
                        lastPair();
                    }

                    LogUtil.d("urlImg" + sPhotoID);
                    break;
                case 34:
                    SDToast.showToast(msg.obj.toString());

                    break;
                case 35:
                    // Last link for three images. Example: "12,15" plus "18" gives "12,15,18",
                    // which lastPair sends.
                    uploadInfo = (BaseStringBean) msg.obj;
                    sPhotoID = sPhotoID + "," + uploadInfo.getData().toString();
                    LogUtil.d("urlImg" + sPhotoID);

                    com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "3张图片上传成功");
                    lastPair();
                    break;
                case 36:
                    SDToast.showToast(msg.obj.toString());

                    break;
                case 11:
                    try {
                        if (msg.obj != null) {
                            // Only stores the option data; a picker that asked for a reload has to
                            // be tapped again to open.
                            lordBean = (SpotLordBean) msg.obj;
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
    private Intent it;
    private int sPage = 1;
    private SpotLordBean lordBean = new SpotLordBean();
    private BaseStringBean baseEntity = new BaseStringBean();
    private String location = "";
    private String cityId = "";
    private String typeId = "";
    private String ageId = "";

    //图片选择
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int IMAGE_ITEM_ADD = -1;
    private ImagePickerAdapter adapter;
    private File file;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @Event handler; initData reads those views, so it
        // must run after this call.
        x.view().inject(this);
        initData();
    }

    private void initData() {
        // Shows the intro text from the startup data only when it is present and not empty;
        // otherwise the layout's default text stays.
        if (Constant.StartUPBean != null &&
                !StringUtils.isEmpty(Constant.StartUPBean.getData().getLord_intro())) {
            loadTv1.setText(Constant.StartUPBean.getData().getLord_intro());
        }
        // Starts loading the city, type and age options so they are ready before the user opens a
        // picker.
        doLord(Constant.IS_APP, Constant.U_TOKEN);
        initPhoto();
    }

    // 初始化图片选择
    private void initPhoto() {
        selImageList = new ArrayList<>();
        // The adapter shares selImageList and the three-image cap.
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        // Three columns, so the cap of three images fits one row.
        rvAddLord.setLayoutManager(new GridLayoutManager(this, 3));
        rvAddLord.setHasFixedSize(true);
        rvAddLord.setAdapter(adapter);
    }

    /**
     * xUtils sends clicks from these four views to this method.
     */
    @Event({R.id.loadBtn, R.id.loadLay2, R.id.loadLay5, R.id.loadLay1})
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.loadLay1:
                //选择城市
                goSelectCity();
                break;
            case R.id.loadLay2:
                //选择分类
                goSelectCate();
                break;
            case R.id.loadLay5:
                //选择适应年龄
                goSelectAge();
                break;
            case R.id.loadBtn:
                //上传
                goLordAdd();
                break;
            default:
                break;
        }
    }

    /**
     * 接口请求顺序：上传图片+配对
     */
    private void goLordAdd() {
        // Validation runs in a fixed order, and only the first failing check shows a message. The
        // user must be logged in first.
        if (StringUtils.isEmpty(Constant.U_TOKEN)) {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请登录");
            it = new Intent(getApplicationContext(), RegisterActivity.class);
            startActivity(it);
        } else if (tvLoadAdd1.getText().toString().contains("请选择")) {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请选择城市");
        } else if (tvLoadAdd2.getText().toString().contains("请选择")) {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请选择分类");
        } else if (tvLoadAdd5.getText().toString().contains("请选择")) {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请选择适龄年龄");
        } else if (StringUtils.isEmpty(etLoadAdd3.getText().toString())) {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请填写名称");
        } else if (StringUtils.isEmpty(etLoadAdd4.getText().toString())) {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请填写地址");
        } else {
            // Cleared before the chain starts, so a second submit does not add its ids onto those
            // from an earlier attempt.
            sPhotoID = "";
            // With no images, the spot is submitted right away with an empty image id string.
            if (selImageList == null || selImageList.size() == 0) {
                lastPair();
            } else {
                SDDialogManager.showProgressDialog("正在上传第一张图片");
                // Starts the chain with the first image; its reply arrives as handler code 31.
                requestUpload(new File(selImageList.get(0).path), 31);
            }
        }
    }

    private void lastPair() {
        LogUtil.d("" + sPhotoID);
        // Called at the end of each upload path. Sends the ids chosen in the pickers, the two text
        // fields, the image ids, the location, and the sixth text field as inTel, with the reply
        // arriving as code 55.
        doLordAdd(cityId, typeId, ageId, etLoadAdd3.getText().toString(), sPhotoID,
                location, Constant.IS_APP, Constant.U_TOKEN, etLoadAdd4.getText().toString(), etLoadAdd6.getText().toString());
    }

    //选择适龄年龄
    private void goSelectAge() {
        // The option data has not arrived yet, so this shows a toast and requests it again instead
        // of opening an empty popup.
        if (lordBean.getData() == null) {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请重试");
            doLord(Constant.IS_APP, Constant.U_TOKEN);
        } else {
            // Tapping while the popup is open closes it; the next tap rebuilds it.
            if (typePop != null && typePop.isShowing()) {
                typePop.dismiss();
            } else {
                if (typePop == null) {
                    typePop = new SDPTextPop(this);
                }
                List<PopText> list = new ArrayList<PopText>();
                //年龄
                for (int i = 0; i < lordBean.getData().getAge().size(); i++) {
                    PopText popText = new PopText();
                    popText.setName(lordBean.getData().getAge().get(i).getName());
                    list.add(popText);
                }

                typePop.setLvData(list);
                // Replaces any listener set by another picker, so a confirm updates only the age
                // label and ageId.
                typePop.setmListener(new SDPTextPop.PicekerViewActionPopListener() {
                    @Override
                    public void onClickLeft(View v) {
                        typePop.dismiss();
                    }

                    @Override
                    public void onClickRight(View v, String sSelectStr, int pos) {
                        tvLoadAdd5.setText(sSelectStr);
                        //年龄id
                        ageId = lordBean.getData().getAge().get(pos).getAgeid();
                        typePop.dismiss();
                    }

                    @Override
                    public void setItem(String content, int pos) {
                        typePop.setsSelectStr(content);
                    }
                });
                // Anchored to the submit button and shown from the bottom of the screen.
                SDViewUtil.showBottom(typePop, btnLoad, 0, 0);
            }
        }
    }

    //选择分类
    private void goSelectCate() {
        if (lordBean.getData() == null) {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请重试");
            doLord(Constant.IS_APP, Constant.U_TOKEN);
        } else {
            if (typePop != null && typePop.isShowing()) {
                typePop.dismiss();
            } else {
                if (typePop == null) {
                    typePop = new SDPTextPop(this);
                }
                List<PopText> list = new ArrayList<PopText>();
                //分类
                for (int i = 0; i < lordBean.getData().getType().size(); i++) {
                    PopText popText = new PopText();
                    popText.setName(lordBean.getData().getType().get(i).getName());
                    list.add(popText);
                }

                typePop.setLvData(list);
                typePop.setmListener(new SDPTextPop.PicekerViewActionPopListener() {
                    @Override
                    public void onClickLeft(View v) {
                        typePop.dismiss();
                    }

                    @Override
                    public void onClickRight(View v, String sSelectStr, int pos) {
                        tvLoadAdd2.setText(sSelectStr);
                        //分类id
                        typeId = lordBean.getData().getType().get(pos).getTypeid();
                        typePop.dismiss();
                    }

                    @Override
                    public void setItem(String content, int pos) {
                        typePop.setsSelectStr(content);
                    }
                });
                SDViewUtil.showBottom(typePop, btnLoad, 0, 0);
            }
        }
    }

    //选择城市
    private void goSelectCity() {
        if (lordBean.getData() == null) {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请重试");
            doLord(Constant.IS_APP, Constant.U_TOKEN);
        } else {
            if (typePop != null && typePop.isShowing()) {
                typePop.dismiss();
            } else {
                if (typePop == null) {
                    typePop = new SDPTextPop(this);
                }
                List<PopText> list = new ArrayList<PopText>();
                //城市
                for (int i = 0; i < lordBean.getData().getCity().size(); i++) {
                    PopText popText = new PopText();
                    popText.setName(lordBean.getData().getCity().get(i).getName());
                    list.add(popText);
                }

                typePop.setLvData(list);
                typePop.setmListener(new SDPTextPop.PicekerViewActionPopListener() {
                    @Override
                    public void onClickLeft(View v) {
                        typePop.dismiss();
                    }

                    @Override
                    public void onClickRight(View v, String sSelectStr, int pos) {
                        tvLoadAdd1.setText(sSelectStr);
                        //城市id
                        cityId = lordBean.getData().getCity().get(pos).getCityid();
                        typePop.dismiss();
                    }

                    @Override
                    public void setItem(String content, int pos) {
                        typePop.setsSelectStr(content);
                    }
                });
                SDViewUtil.showBottom(typePop, btnLoad, 0, 0);
            }
        }
    }

    /**
     * 区域
     */
    private void doCity(String app) {
        // Reply goes to handler case 5, which stores the city data and opens the city picker.
        x.http().post(City.getHttpCommonCity(app),
                new MyCallBack<CityBean>(cityBean, handler, 5));
    }

    //分类
    private void doCommonCate(String app, String module) {
        // Reply goes to handler case 9, which stores it and opens the type picker.
        x.http().post(Cate.getHttpCommonCate(app, module),
                new MyCallBack<CateBean>(cateBean, handler, 9));
    }

    //请求详情信息
    private void doLord(String app, String uToken) {
        // Reply goes to handler case 11, which fills lordBean for all three pickers.
        x.http().post(SpotLord.getHttpSpotLord(app, uToken),
                new MyCallBack<SpotLordBean>(lordBean, handler, 11));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the picker's result code first, then checks which request it answers.
        switch (resultCode) {
            case ImagePicker.RESULT_CODE_ITEMS:
                if (data != null && requestCode == REQUEST_CODE_SELECT) {

                    // Items from the grid picker are added to the current selection. onItemClick
                    // limits the pick to the slots left, so the list stays within maxImgCount.
                    addImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (addImages.size() != 0) {
                        file = new File(addImages.get(0).path);
                        for (int i = 0; i < addImages.size(); i++) {
                            Log.d("image" + i, addImages.get(i).path);
                            selImageList.add(addImages.get(i));
                        }
                        // The adapter gets the list again and is refreshed so the new thumbnails
                        // appear.
                        adapter.setImages(selImageList);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case ImagePicker.RESULT_CODE_BACK:
                //预览图片返回
                if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                    // The preview returns the full list after any deletions, so it replaces the
                    // selection instead of adding to it.
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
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
     * 上传文件
     */
    protected void requestUpload(File fileCompressed, int what) {
        // Checks that the file exists and the user is logged in; if either fails it shows a toast
        // and closes the dialog, and the chain stops with nothing submitted.
        if (fileCompressed != null && fileCompressed.exists()) {
            if (StringUtils.isEmpty(Constant.U_TOKEN)) {
                com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "请先登录");
                SDDialogManager.dismissProgressDialog();
            } else {
                // Fixed type "lord", module "spot" and an empty sid; what tells the handler which
                // step of the chain replied.
                doUpPic(fileCompressed, "lord", "spot", "", Constant.IS_APP,
                        Constant.U_TOKEN, what);
            }
        } else {
            com.galvano.kaolakids.android.bridge.utils.T.showShort(getApplicationContext(), "图片不存在");
            SDDialogManager.dismissProgressDialog();
        }
    }

    //向服务器上传
    private void doUpPic(File file, String inType, String inModule, String inSid, String app,
                         String uToken, int what) {
        // The reply is written to the shared uploadInfo and handled under the given code.
        x.http().post(Upload.getHttpCommonUpload(file, inType, inModule, inSid, app, uToken),
                new MyCallBack<BaseStringBean>(uploadInfo, handler, what));
    }

    private void doLordAdd(String inCity, String inType,
                           String inAge, String inName, String inImg,
                           String inLocation,
                           String app, String uToken,
                           String inAddress, String inTel) {
        // The spot submission; its reply goes to handler case 55.
        x.http().post(SpotLordAdd.getHttpSpotLordAdd(inCity, inType,
                inAge, inName, inImg,inLocation,app,uToken,inAddress, inTel),
                new MyCallBack<BaseStringBean>(baseEntity, handler, 55));
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (position) {
            // The adapter reports its add tile as IMAGE_ITEM_ADD; every other position is an
            // existing image.
            case IMAGE_ITEM_ADD:
                //打开选择,本次允许选择的数量
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            default:
                //打开预览
                Intent intentPreview = new Intent(this, ImagePreviewDelActivity.class);
                intentPreview.putExtra("extra_image_items", adapter.getImages());
                intentPreview.putExtra("selected_image_position", position);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
                break;
        }
    }
}
