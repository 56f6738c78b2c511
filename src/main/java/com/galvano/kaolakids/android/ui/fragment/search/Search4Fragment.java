/*
 * Shows a search tab that fills a label cloud with hot keywords fetched for the type "article" and
 * keeps a history of tapped keywords as one comma-joined preference string under
 * Constant.SP_HIS_4. onCreateView injects views, posts the keyword request and wires label
 * listeners; the handler turns the response into labels. A label tap opens ArticleActivity with
 * recmd "1" and adds the keyword to the history, and tapping a history row opens the same
 * activity. onResume decides from the stored string whether to show and rebuild the history
 * section, and the delete button clears it.
 */
package com.galvano.kaolakids.android.ui.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.common.KeywordsBean;
import com.galvano.kaolakids.android.bridge.http.reponse.notify.BrodcastBean;
import com.galvano.kaolakids.android.bridge.http.request.common.Keywords;
import com.galvano.kaolakids.android.bridge.utils.SharedPreferencesUtils;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.ui.activity.ArticleActivity;
import com.galvano.kaolakids.android.ui.activity.SpotActivity;
import com.galvano.kaolakids.android.ui.adapter.BrodcastAdapter;
import com.galvano.kaolakids.android.ui.fragment.BaseFragment;
import com.galvano.kaolakids.android.ui.views.NoScrollListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_search4)
public class Search4Fragment extends BaseFragment {

    @ViewInject(R.id.first)
    private TextView mTv;
    @ViewInject(R.id.search_goods_lay2_txt2_list)
    private NoScrollListView myOwnListView;
    private BrodcastAdapter brodcastAdapter;
    private int sPage = 1;

    private BrodcastBean brodcastBean = new BrodcastBean();
    private List<BrodcastBean.DataBean> listBean = new ArrayList<>();
    @ViewInject(R.id.labels)
    LabelsView labvKeyword;

    /**
     * Handles only what code 5, the code passed with the keyword request. A null obj or null data
     * leaves the labels unchanged; any exception thrown while casting or building labels is
     * printed and ignored.
     */
    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            switch (msg.what) {
                case 5:
                    try {
                        if (msg.obj != null) {
                            // The new bean replaces the field that setLabelView reads.
                            keywordsBean = (KeywordsBean) msg.obj;
                            if (keywordsBean.getData() != null) {
                                setLabelView();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Turns each item of keywordsBean's data into its keyword text, keeping order; the caller has
     * already ruled out null data. Zero items give an empty label cloud.
     */
    private void setLabelView() {
        ArrayList<String> label = new ArrayList<String>();
        for (int i = 0; i < keywordsBean.getData().size(); i++) {
            label.add(keywordsBean.getData().get(i).getKeyword());
        }
        labvKeyword.setLabels(label);

    }

    private Intent it;
    /**
     * Request type for this tab's hot keywords.
     */
    private String sType = "article";
    private KeywordsBean keywordsBean = new KeywordsBean();

    /**
     * The tag travels in the arguments bundle, which the system keeps when it re-creates the
     * fragment; onActivityCreated reads it back.
     */
    public static Search4Fragment newInstance(String tag) {
        Search4Fragment myFragment = new Search4Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        myFragment.setArguments(bundle);

        return myFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must run before setListener, which uses labvKeyword set by this injection.
        View view = x.view().inject(this, inflater, container);
        initData();
        setListener();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so after returning from ArticleActivity a keyword added by a
        // label tap is already listed. rlHis is set in onCreateView, which precedes this.
        if (StringUtils.isEmpty(SharedPreferencesUtils.getParam(getActivity(), Constant.SP_HIS_4, "").toString())) {
            rlHis.setVisibility(View.GONE);
        } else {
            rlHis.setVisibility(View.VISIBLE);
            setHistoryList();
        }
    }

    private void setListener() {
        labvKeyword.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(View label, String labelText, int position) {
                // Both label taps and history rows open ArticleActivity with recmd "1".
                it = new Intent(getActivity(), ArticleActivity.class);
                it.putExtra("keyword", labelText);
                it.putExtra("recmd", "1");
                startActivity(it);
                // The first keyword is stored alone; later ones are appended after a comma only if
                // the split history lacks them. For example, "" becomes "story" after tapping
                // "story", then "story,song" after "song", and a second "story" tap changes
                // nothing.
                if (StringUtils.isEmpty(SharedPreferencesUtils.getParam(getActivity(), Constant.SP_HIS_4, "").toString())) {
                    SharedPreferencesUtils.setParam(getActivity(), Constant.SP_HIS_4, labelText);
                } else if (!Arrays.asList(SharedPreferencesUtils.getParam(getActivity(), Constant.SP_HIS_4, "").toString().split(",")).contains(labelText)) {
                    String history = SharedPreferencesUtils.getParam(getActivity(), Constant.SP_HIS_4, "").toString()+ "," + labelText;
                    SharedPreferencesUtils.setParam(getActivity(), Constant.SP_HIS_4, history);
                }
            }
        });
        labvKeyword.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(View label, String labelText, boolean isSelect, int position) {

            }
        });
    }

    private void initData() {
        doKeywords(sType, Constant.IS_APP);
    }

    private void setHistoryList() {
        Log.d(TAG, SharedPreferencesUtils.getParam(getActivity(), Constant.SP_HIS_4, "").toString());
        // Builds one row per comma-separated entry, mapping key "text" to item_search_hot in
        // list_item_search_hot, and replaces any earlier adapter. Trailing empty parts are dropped
        // by split.
        if (!SharedPreferencesUtils.getParam(getActivity(), Constant.SP_HIS_4, "").equals("")) {
            String historyKey = SharedPreferencesUtils.getParam(getActivity(), Constant.SP_HIS_4, "").toString();
            String[] keyArr = historyKey.split(",");
            for (int i = 0; i < keyArr.length; i++) {
                Log.d(TAG, "第" + i + "个" + keyArr[i]);
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (int i = 0; i < keyArr.length; i++) {
                Map<String, Object> item = new HashMap<String, Object>();
                item.put("text", keyArr[i]);
                data.add(item);
            }
            String[] from = {"text"};
            int[] to = {R.id.item_search_hot};
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.list_item_search_hot, from, to);
            //配置适配器
            myOwnListView.setAdapter(adapter);
            // Returning false means long presses are not consumed here.
            myOwnListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    return false;
                }
            });
            myOwnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The history is read and split again at click time, in the same order the
                        // rows were built, so position picks the tapped entry. An out-of-range
                        // index falls to the generic catch.
                        if (!SharedPreferencesUtils.getParam(getActivity(), Constant.SP_HIS_4, "").equals("")) {
                            String historyKey = SharedPreferencesUtils.getParam(getActivity(), Constant.SP_HIS_4, "").toString();
                            String[] keyArr = historyKey.split(",");
                            for (int i = 0; i < keyArr.length; i++) {
                                Log.d(TAG, "第" + i + "个" + keyArr[i]);
                            }
                            String sKey = keyArr[position];
                            sPage = 1;
                            it = new Intent(getActivity(), ArticleActivity.class);
                            it.putExtra("keyword", sKey);
                            it.putExtra("recmd", "1");
                            startActivity(it);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 获取关键字列表
     */
    private void doKeywords(String type, String isApp) {
        // keywordsBean, handler and code 5 go to MyCallBack; 5 matches the case in handleMessage.
        x.http().post(Keywords.getHttpCommonkeywords(type, isApp), new MyCallBack(keywordsBean, handler, 5));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the bundle stored by newInstance and shows its tag in mTv.
        Bundle bundle = getArguments();
        mTv.setText(bundle.getString("tag"));
    }

    @ViewInject(R.id.rl_his_search)
    LinearLayout rlHis;

    /**
     * Bound by xUtils to iv_del clicks. Writing an empty string hides the section now and, through
     * the empty check in onResume, on later resumes too.
     */
    @Event(R.id.iv_del)
    private void getEvent(View view) {
        switch (view.getId()) {
            case R.id.iv_del:
                SharedPreferencesUtils.setParam(getActivity(), Constant.SP_HIS_4, "");
                rlHis.setVisibility(View.GONE);
                break;
        }

    }

}
