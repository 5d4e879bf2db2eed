/*
 * Shows the search results for the text passed as "Key1" in a list fragment hosted by a bare
 * FrameLayout. The activity adds ShopList only on a fresh start, because after recreation the
 * fragment manager restores the fragment with its arguments. ShopList reads the key, shows it as
 * the title and leaves the paging to the base fragment. A refresh requests page 1, reaching the
 * end requests mPage while mHasNext holds, and each answer fills the adapter. A tap opens the
 * goods' detail by id.
 */
package com.ralvomex.mall.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.FragmentShopItemsBinding;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.MallBaseRecyclerFragment;
import com.ralvomex.xlibs.core.bridge.IntentHelper;
import com.ralvomex.xlibs.core.bridge.intents.MallIntent;
import com.ralvomex.xlibs.core.recycler.BaseAdapter;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.ylibs.widget.pulltorefresh.PullToRefreshBase;

/**
 * The search's results (action_mall_search_result): the goods whose names hold the "Key1" text,
 * a page at a time; a tap opens the goods' detail.
 */
public class ShopSearchResultAct extends MallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The container needs an id so the transaction can add the fragment into it and a restored
        // fragment can find it again.
        content.setId(R.id.mall_search_result);
        setContentView(content);
        // Skipped after recreation, so no second ShopList is stacked on the restored one.
        if (savedInstanceState == null) {
            ShopList list = new ShopList();
            Bundle args = new Bundle();
            args.putString("Key1", getIntent().getStringExtra("Key1"));
            list.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.mall_search_result, list).commit();
        }
    }

    public static class ShopList extends MallBaseRecyclerFragment<ShopModel> {
        private String mKey;

        @Override
        protected void initUI() {
            // The key is read from the arguments, which survive the fragment being recreated.
            mKey = getArguments().getString("Key1");
            ((android.widget.TextView) $(R.id.title_bar_title)).setText(mKey);
            $(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mContext is the host activity, so back closes the whole screen.
                    mContext.finish();
                }
            });
            // Turns on both pull directions and the scroll listener that loads the next page at
            // the list's end.
            setAutoLoadMore();
        }

        @Override
        protected boolean autoRefresh() {
            // The first page loads on its own as soon as the fragment first shows.
            return true;
        }

        @Override
        protected BaseAdapter initAdapter() {
            return new BaseModelAdapter<ShopModel, FragmentShopItemsBinding>(mContext) {
                @Override
                public FragmentShopItemsBinding createBindView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                    return FragmentShopItemsBinding.inflate(inflater, parent, false);
                }

                @Override
                public void bindView(FragmentShopItemsBinding model, int position, ShopModel bean) {
                    model.setShop(bean);
                    model.setUrl(bean.getGoodsImage());
                    // Applying the bindings now keeps a recycled row from briefly showing the
                    // previous goods.
                    model.executePendingBindings();
                    // The whole row is the click target, and the tap comes back as
                    // onListItemPartClick with this bean.
                    setOnClick(model.getRoot(), bean, position);
                }
            };
        }

        @Override
        public void onListItemPartClick(View view, Object obj, int position) {
            // Copied into a final local so the anonymous intent can read it.
            final long goodsId = ((ShopModel) obj).goodsId;
            IntentHelper.openClass(mContext, new MallIntent() {
                @Override
                public String createUri(Context mCtx) {
                    // The detail screen is found by its action string and receives the goods id as
                    // the long "Key1".
                    return mCtx.getString(R.string.action_mall_detail);
                }

                @Override
                public Intent createIntent() {
                    return new Intent().putExtra("Key1", goodsId);
                }
            });
        }

        /**
         * The receiver is evaluated before the argument, so request(...) has already reset mPage
         * to 1 when HttpMallSearch reads it, and a success clears the list before adding the page.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            ((HttpMall) request(HttpMall.class, "没有找到相关商品")).HttpMallSearch(mKey, mPage);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Without a next page the load-more spinner simply stops; otherwise mPage is the page
            // after the last one loaded, for example 3 after pages 1 and 2.
            if (mHasNext) ((HttpMall) request(HttpMall.class, "没有找到相关商品", true)).HttpMallSearch(mKey, mPage);
            else loadMoreDone();
        }
    }
}
