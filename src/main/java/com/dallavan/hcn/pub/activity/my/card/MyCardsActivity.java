/*
 * familyVo comes from the "familyVo" extra, or else is built from the signed-in user in
 * AppApplication.userInfoVo. "添加" starts NewMyCardAddActivity by class name with that member. One
 * receiver, registered both system-wide and with LocalBroadcastManager for ACTION_CARD_ADD,
 * reloads the cards through GetCardsTask. That task shows only the card numbers in a plain
 * ArrayAdapter, with tv_empty as its empty view.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.my.CardsInfoVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;

import java.util.ArrayList;
import java.util.List;

/**
 * A family member's hospital cards ("familyVo"; without it the signed-in user's), read through
 * hcn.person getCards by mpiId. "添加" opens NewMyCardAddActivity for the member; the card it adds
 * comes back as its "com.dallavan.mhealthp.my.card.add" broadcast (sent to the app, or locally by
 * CreateRecordOnlineActivity once a record is made), and the list is read again.
 */
public class MyCardsActivity extends BaseActivity {

    /**
     * Public so that senders use the same action string as the filter below.
     */
    public static final String ACTION_CARD_ADD = "com.dallavan.mhealthp.my.card.add";

    private FamilyVo familyVo;
    private ListView lv_cards;
    private TextView tv_name;
    private ArrayAdapter<String> adapter;

    /**
     * One receiver serves both registrations. Any intent with this action triggers a reload,
     * whatever its extras.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new GetCardsTask().execute();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cards);
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        // The fallback copies name, mpiId and certificate from the signed-in user. If both sources
        // are null, familyVo stays null and getCards is sent an empty mpiId.
        if (familyVo == null && AppApplication.userInfoVo != null) {
            familyVo = new FamilyVo();
            familyVo.personName = AppApplication.userInfoVo.personName;
            familyVo.mpiId = AppApplication.userInfoVo.mpiId;
            familyVo.certificate = AppApplication.userInfoVo.certificate;
        }
        findView();
        // Registered with both the system and LocalBroadcastManager so the add broadcast is caught
        // either way. Each registration is undone in onDestroy through the same manager.
        registerReceiver(receiver, new IntentFilter(ACTION_CARD_ADD));
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(ACTION_CARD_ADD));
        new GetCardsTask().execute();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void findView() {
        addActionBar("卡管理");
        actionBar.setRefreshTextView("添加", new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // familyVo is passed as it is, even when null.
                startActivity(new Intent().setClassName(baseContext,
                        "com.dallavan.hcn.pub.activity.my.card.NewMyCardAddActivity").putExtra("familyVo", familyVo));
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_name);
        lv_cards = (ListView) findViewById(R.id.lv_cards);
        // The adapter holds strings only: one card number per row.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_cards.setAdapter(adapter);
        // tv_empty shows whenever the adapter is empty, including before the first load finishes.
        lv_cards.setEmptyView(findViewById(R.id.tv_empty));
        if (familyVo != null) {
            tv_name.setText(familyVo.personName);
        }
    }

    private class GetCardsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardsInfoVo>>> {
        @Override
        protected ResultModel<ArrayList<CardsInfoVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(familyVo == null ? "" : familyVo.mpiId);
            return HttpApi2.parserArray(CardsInfoVo.class, "*.jsonRequest", "hcn.person", "getCards", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardsInfoVo>> result) {
            if (result != null && result.statue == 1) {
                // The list is cleared only on success and then rebuilt. A null list leaves it
                // empty, so the empty view shows.
                adapter.clear();
                if (result.list != null) {
                    for (CardsInfoVo card : result.list) {
                        adapter.add(card.getCardNo());
                    }
                }
            } else if (result != null) {
                result.showToast(baseContext);
            }
        }
    }
}
