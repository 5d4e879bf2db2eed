/*
 * Hosts the paged review list of one goods. The activity builds a bare FrameLayout and, on first
 * creation only, adds an EvaluatList fragment to it, passing the goods' id on as the fragment's
 * "Key1" argument. The fragment is built on MallBaseRecyclerFragment with autoRefresh set to true.
 * It asks HttpMall for page mPage of reviews on pull down and, while there is a next page, on pull
 * up. Each review is bound into a row that shows the buyer's avatar as a circle.
 */
package com.ralvomex.mall.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ActEvaluatListBinding;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.MallBaseRecyclerFragment;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;

/**
 * All reviews of a goods (its common id is the long "Key1" extra), a page at a time.
 */
public class MallEvaluatAct extends MallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The container needs an id for the fragment transaction, so it uses mall_evaluat_list.
        content.setId(R.id.mall_evaluat_list);
        setContentView(content);
        // After a recreation the fragment manager restores the fragment by itself, and adding it
        // again would stack a second list.
        if (savedInstanceState == null) {
            EvaluatList list = new EvaluatList();
            Bundle args = new Bundle();
            args.putLong("Key1", getIntent().getLongExtra("Key1", 0));
            list.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.mall_evaluat_list, list).commit();
        }
    }

    public static class EvaluatList extends MallBaseRecyclerFragment<EvaluatModel> {
        private long mGoodsCommonid;

        @Override
        protected void initUI() {
            // The id is read from the arguments, so the fragment must be created with the "Key1"
            // argument, as the activity does.
            mGoodsCommonid = getArguments().getLong("Key1");
            ((android.widget.TextView) $(R.id.title_bar_title)).setText("全部评价");
            $(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back arrow closes the hosting activity, not just the fragment.
                    mContext.finish();
                }
            });
            setAutoLoadMore();
        }

        @Override
        protected boolean autoRefresh() {
            return true;
        }

        @Override
        protected BaseAdapter initAdapter() {
            return new BaseModelAdapter<EvaluatModel, ActEvaluatListBinding>(mContext) {
                @Override
                public ActEvaluatListBinding createBindView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                    return ActEvaluatListBinding.inflate(inflater, parent, false);
                }

                @Override
                public void bindView(ActEvaluatListBinding model, int position, EvaluatModel bean) {
                    model.setEva(bean);
                    model.executePendingBindings();
                    model.evaAvatar.loadWithCircle(bean.getBuyerAvatar(), R.drawable.list_yonghu);
                }
            };
        }

        /**
         * Both pulls request page mPage as the base class holds it; this class never changes mPage
         * itself.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            ((HttpMall) request(HttpMall.class, "暂无评价")).HttpMallEvaluatList(mGoodsCommonid, mPage);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Without a next page no request is sent, and loadMoreDone just ends the load-more
            // state.
            if (mHasNext) ((HttpMall) request(HttpMall.class, "暂无评价", true)).HttpMallEvaluatList(mGoodsCommonid, mPage);
            else loadMoreDone();
        }
    }
}
