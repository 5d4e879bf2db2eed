/*
 * Shows one page of the user's consultations, filtered by the "type" argument, in a RecyclerView
 * built in code. startHint starts the fetch the first time it is called and loaded blocks any
 * repeat. When the answer arrives it replaces the adapter's items, but only while the fragment is
 * still attached. A tap passes the tapped bean to ConsultationInfoAct.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.adapter.ConsultationAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会诊列表的一页: the user's remote consultations of one "type" (1 all, 2 waiting, 3 replied,
 * 4 finished), loaded when the tab first shows; a tap opens one with its messages.
 */
public class ConsultationHistoryFragment extends BaseFragment {
    private ConsultationAdapter adapter;
    /**
     * Set before the fetch starts, so later startHint calls on this instance do nothing, even if
     * the first fetch failed.
     */
    private boolean loaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConsultationAdapter(getActivity());
        adapter.setItemClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object item, int position) {
                Intent intent = new Intent(getActivity(), ConsultationInfoAct.class);
                intent.putExtra("consultionbean", (ConsultationBean) item);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // The RecyclerView is the whole view and is also stored in the base class's mainView.
        mainView = recyclerView;
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Also called from here, so the list loads even when the base class doesn't call startHint
        // on its own.
        startHint();
    }

    @Override
    public void startHint() {
        if (!loaded) {
            loaded = true;
            new GetDataTask().execute();
        }
    }

    @Override
    public void endHint() {
    }

    /** "01" waiting, "02" replied, "03" finished; all for type 1. */
    private String status() {
        // With no arguments, or no "type" entry, type is 1 and no status filter is sent.
        int type = getArguments() == null ? 1 : getArguments().getInt("type", 1);
        // Example: type 2 gives "01" and type 4 gives "03"; types of 1 or less give ""; type 11
        // would give "010".
        return type <= 1 ? "" : "0" + (type - 1);
    }

    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultationBean>>> {
        @Override
        protected ResultModel<ArrayList<ConsultationBean>> doInBackground(Void... voids) {
            UserInfoVo userInfoVo = LocalDataUtil.getInstance().getUserInfoVo();
            Map<String, Object> item = new HashMap<>();
            // Only the first page, of up to 50 records, is asked for; there is no paging.
            item.put("pageNo", 1);
            item.put("pageSize", 50);
            // With no user stored locally, targetId is sent empty.
            item.put("targetId", userInfoVo == null ? "" : userInfoVo.mpiId);
            item.put("targetType", "041");
            item.put("status", status());
            List<Object> param = new ArrayList<>();
            param.add(item);
            return HttpApi2.parserArray(ConsultationBean.class, "*.jsonRequest", "pcn.imChatService", "qryTargetData", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultationBean>> result) {
            // When the fragment has been detached during the request, getActivity may be null, so
            // the result is dropped.
            if (!isAdded()) {
                return;
            }
            if (result != null && result.statue == 1 && result.list != null) {
                // Existing items are cleared first, so a reload replaces the list instead of
                // adding to it.
                adapter.clear();
                adapter.addItems(result.list);
            } else if (result != null) {
                result.showToast(getActivity());
            }
        }
    }
}
