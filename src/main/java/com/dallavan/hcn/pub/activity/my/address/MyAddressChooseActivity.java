/*
 * A step-by-step region picker that reuses one list and one adapter for provinces, then cities,
 * then districts, then the chosen district's streets. Provinces, cities and districts come from
 * RegionCache: cities are keyed by the province's regionCode and districts by the city's
 * regionCode. Streets are fetched over HTTP by StreetTask. Each item click stores the choice in a
 * field, refills the adapter with the next level and advances step; the back action refills the
 * level before it. The result leaves as an in-app broadcast on the
 * "com.dallavan.mhealthp.my.address" action, and the activity also listens on that action and
 * closes when such a broadcast arrives.
 */
package com.dallavan.hcn.pub.activity.my.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.MyInfoAddressProvinceAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义地址：选择省
 */
public class MyAddressChooseActivity extends BaseActivity {

    /**
     * Current level of the picker: 1 lists provinces, 2 cities, 3 districts and 4 the district's
     * streets. Item clicks move it forward one level and the back action moves it back one.
     */
    int step = 1;

    /**
     * The selections in order. A level stays null when the choice ends before it is reached, and
     * setBack sends all four as extras either way.
     */
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    BaseRegionVo street;
    /**
     * The raw StreetVo results from StreetTask, kept so setBack can pass the district's whole
     * street list. It stays null until StreetTask loads a non-empty result.
     */
    ArrayList<StreetVo> streetList;
    MyInfoAddressProvinceAdapter adapter;
    ListView listView;
    ProgressBar emptyProgress;
    private int mTpye;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dic);
        findView();
        setClick();
        // On Android 13 (TIRAMISU) and later the receiver is registered with
        // RECEIVER_NOT_EXPORTED, so broadcasts from other apps cannot reach it; older versions use
        // the plain registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.address");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // Defaults to 0 when the caller passes no type. Type 1 stops the choice at the city level,
        // type 2 at the district; the others go on to the district's streets.
        mTpye = getIntent().getIntExtra("type", 0);
    }

    /**
     * Any broadcast on the address action finishes this screen, including the one this activity
     * sends itself.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dallavan.mhealthp.my.address")) {
                back();
            }
        }
    };

    /**
     * Fills the adapter with the province list for level 1. It must run after findView, because
     * listView is only assigned there.
     */
    void setClick() {
        adapter = new MyInfoAddressProvinceAdapter(this);
        adapter.addData(RegionCache.getInstance().provinceList);
        listView.setAdapter(adapter);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("省选择");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // At level 1, back closes the picker. At every other level it reloads the previous
                // level from the cache, using the parent recorded on the way in, and lowers step.
                // For example, at step 3 it reloads citysMap.get(province.regionCode), titles the
                // bar with the province and sets step to 2.
                switch (step) {
                    case 1:
                        back();
                        break;
                    case 2:
                        adapter.addData(RegionCache.getInstance().provinceList);
                        actionBar.setTitle("省选择");
                        step--;
                        break;
                    case 3:
                        adapter.addData(RegionCache.getInstance().citysMap.get(province.regionCode));
                        actionBar.setTitle(province.province);
                        step--;
                        break;
                    case 4:
                        adapter.addData(RegionCache.getInstance().districtsMap.get(city.regionCode));
                        actionBar.setTitle(city.city);
                        step--;
                        break;
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                List<BaseRegionVo> list;
                switch (step) {
                    case 1:
                        // There is no empty check at this level: the city list for the province's
                        // regionCode goes straight to the adapter.
                        province = adapter.getItem(position);
                        actionBar.setTitle(province.province);
                        adapter.addData(RegionCache.getInstance().citysMap.get(province.regionCode));
                        step++;
                        break;
                    case 2:
                        city = adapter.getItem(position);
                        // When the city has no districts, a type 1 broadcast carries only province
                        // and city, and the receiver then shows just those two names.
                        list = RegionCache.getInstance().districtsMap.get(city.regionCode);
                        if (null != list && !list.isEmpty()) {
                            actionBar.setTitle(province.province + city.city);
                            adapter.addData(list);
                            step++;
                        } else {
                            Toast.makeText(baseContext, "暂无可选区域或者街道", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent("com.dallavan.mhealthp.my.address");
                            intent.setPackage(getPackageName());
                            intent.putExtra("type", 1);
                            intent.putExtra("province", province);
                            intent.putExtra("city", city);
                            sendBroadcast(intent);
                            back();
                        }
                        // Type 1 ends the choice at the city. It sends the selection even though
                        // the district list has just been shown.
                        if (mTpye == 1) {
                            setBack();
                        }
                        break;
                    case 3:
                        // For types other than 2, step advances only later, in
                        // StreetTask.onPostExecute, and only when streets come back.
                        district = adapter.getItem(position);
                        if (mTpye == 2) {
                            setBack();
                        } else {
                            new StreetTask().execute(district.regionCode);
                        }
                        break;
                    case 4:
                        // The street level is the last one, so picking a street always finishes
                        // the choice.
                        street = adapter.getItem(position);
                        setBack();
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != receiver)
            unregisterReceiver(receiver);
    }

    /**
     * Sends the chosen levels (with the district's streets) to in-app listeners as type 1, the only
     * type AddAddressFragment accepts, then closes.
     */
    public void setBack() {
        // The streetList extra is null unless StreetTask loaded streets for the chosen district.
        Intent intent = new Intent("com.dallavan.mhealthp.my.address");
        intent.setPackage(getPackageName());
        intent.putExtra("type", 1);
        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("district", district);
        intent.putExtra("street", street);
        intent.putExtra("streetList", streetList);
        sendBroadcast(intent);
        back();
    }

    /**
     * The streets of a district (its code) from the platform's region dictionary; none ends the
     * choice at the district.
     */
    private class StreetTask extends AsyncTask<String, Void, List<StreetVo>> {
        @Override
        protected List<StreetVo> doInBackground(String... params) {
            // Requests the dictionary with parentKey set to the district code and sliceType 4,
            // then parses the JSON "items" array into StreetVo objects. Any exception yields null,
            // which onPostExecute treats the same as an empty result.
            try {
                ResponseVo vo = HttpApi2.get("hcn.base.dictionary.region.dic?parentKey=" + params[0] + "&sliceType=4", "", "");
                return JSON.parseArray(JSON.parseObject(vo.responseJson).getString("items"), StreetVo.class);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<StreetVo> result) {
            // With no streets, the choice ends at the district.
            if (result == null || result.isEmpty()) {
                setBack();
                return;
            }
            streetList = new ArrayList<>(result);
            List<BaseRegionVo> streets = new ArrayList<>();
            // Maps each StreetVo into a BaseRegionVo (key to regionCode, text to street, parent
            // set to the district code) so the shared adapter can list streets like the other
            // levels.
            for (StreetVo item : result) {
                BaseRegionVo street = new BaseRegionVo();
                street.regionCode = item.key;
                street.street = item.text;
                street.parent = district.regionCode;
                streets.add(street);
            }
            actionBar.setTitle(district.district);
            adapter.addData(streets);
            // Moves the picker to level 4, the street list.
            step++;
        }
    }
}
