/*
 * City picker. On create it posts a city request and fills the list with the returned city names.
 * On a tap it writes that city's id and name into Constant and closes.
 */
package com.galvano.kaolakids.android.ui.activity.home;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galvano.kaolakids.android.Constant;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.HandlerHelper;
import com.galvano.kaolakids.android.bridge.http.callback.MyCallBack;
import com.galvano.kaolakids.android.bridge.http.reponse.common.CityBean;
import com.galvano.kaolakids.android.bridge.http.request.common.City;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择城市
 */
@ContentView(R.layout.activity_select_city)
public class SelectCityActivity extends BaseActivity {
    @ViewInject(R.id.city_list)
    ListView lvCity;

    private CityBean cityBean = new CityBean();
    /**
     * Cities in list order. The adapter rows are built from this list in the same order, so a row
     * position is an index into it. It starts empty, and until data arrives the list has no
     * adapter and no rows to tap.
     */
    private List<CityBean.DataBean> listBean = new ArrayList<>();

    private HandlerHelper handler = new HandlerHelper(this) {
        @Override
        protected void handleMessage(Object reference, Message msg) {
            // Code 5 carries the city reply and code 6 carries a message for a toast; other codes
            // are ignored.
            switch (msg.what) {
                case 5:
                    cityBean = (CityBean) msg.obj;
                    // A reply without data leaves the previous list and adapter in place.
                    if (cityBean.getData() != null) {
                        listBean = cityBean.getData();
                        List<String> names = new ArrayList<>();
                        for (CityBean.DataBean city : listBean) {
                            names.add(city.getName());
                        }
                        lvCity.setAdapter(new ArrayAdapter<>(SelectCityActivity.this, android.R.layout.simple_list_item_1, names));
                    }
                    break;
                case 6:
                    // The toast text comes from msg.obj.toString(), so a code-6 message needs a
                    // non-null obj.
                    T.showShort(getApplicationContext(), msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both fields come from the same entry; for example, tapping the third row reads
                // listBean.get(2).
                Constant.cityId = listBean.get(position).getCityid();
                Constant.cityName = listBean.get(position).getName();
                finish();
            }
        });
        x.http().post(City.getHttpCommonCity(Constant.IS_APP), new MyCallBack<CityBean>(cityBean, handler, 5));
    }
}
