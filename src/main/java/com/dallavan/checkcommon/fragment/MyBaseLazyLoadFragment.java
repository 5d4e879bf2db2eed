package com.dallavan.checkcommon.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallavan.checkappointment.R;
import com.dallavan.checkbaselib.view.ILCEView;
import com.trello.rxlifecycle2.components.support.RxFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * A list of the check-appointment module that loads when the user first sees it: the subclass's
 * layout (a RecyclerView and a state text), initData, then loadData on the first resume while
 * visible; an empty state, or an error to tap for a retry, in place of the list. Registered with
 * EventBus while it lives when useEventBus() says so.
 */
public abstract class MyBaseLazyLoadFragment extends RxFragment implements ILCEView {
    protected Context mContext;
    protected RecyclerView recyclerView;
    private TextView stateView;
    private boolean loaded;

    public abstract int getContentViewId(@Nullable Bundle savedInstanceState);

    protected abstract void loadData();

    public boolean useEventBus() {
        return false;
    }

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(savedInstanceState), container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        stateView = view.findViewById(R.id.state_tv);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded && getUserVisibleHint()) {
            loaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void restoreView() {
        stateView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        showState("暂无预约记录");
    }

    @Override
    public void showError() {
        showState("加载失败，点击重试");
    }

    private void showState(String text) {
        stateView.setText(text);
        stateView.setOnClickListener(v -> loadData());
        stateView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /** The list keeps showing its last state until the reply. */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
