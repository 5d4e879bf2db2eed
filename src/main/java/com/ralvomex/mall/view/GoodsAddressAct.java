/*
 * Lists the user's addresses and lets the caller pick one. load fetches the list, marks as chosen
 * the address whose id matches the "Key1" extra, and refills the adapter. Each row sends clicks on
 * its body and on its delete view to onListItemPartClick. A pick always ends in choose, which
 * returns the address and closes the screen. This covers both a row tap and a freshly added
 * address coming back from AddNewGoodsAddressAct. A delete reloads the whole list instead of
 * removing the row.
 */
package com.ralvomex.mall.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvomex.mall.R;
import com.ralvomex.mall.databinding.ItemGoodsAddressBinding;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.net.HttpMall;
import com.ralvomex.xlibs.compat.DialogClickListenerCompat;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.core.recycler.BaseModelAdapter;
import com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.widget.XDialog;

import java.util.List;

import okhttp3.Call;

/**
 * 收货地址: the user's addresses (item_goods_address rows, the default marked, the one whose id the
 * long "Key1" extra names checked). A row picks its address (RESULT_OK, "Key1" the address), its
 * 删除 deletes it once confirmed; 新增收货地址 adds one on AddNewGoodsAddressAct, which is picked.
 */
public class GoodsAddressAct extends MallBaseActivity implements OnListItemPartClickListener {
    /**
     * Request code for AddNewGoodsAddressAct. onActivityResult acts only on this code together
     * with RESULT_OK.
     */
    private static final int ADD_ADDRESS = 1;

    private BaseModelAdapter<GoodsAddressModel, ItemGoodsAddressBinding> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_address);
        addActionBar("收货地址");
        mAdapter = new BaseModelAdapter<GoodsAddressModel, ItemGoodsAddressBinding>(mContext) {
            @Override
            public ItemGoodsAddressBinding createBindView(LayoutInflater inflater, ViewGroup parent, int viewType) {
                return ItemGoodsAddressBinding.inflate(inflater, parent, false);
            }

            @Override
            public void bindView(ItemGoodsAddressBinding model, int position, GoodsAddressModel bean) {
                model.setBean(bean);
                // Applies the bean to the row right away, before it is shown, instead of on the
                // next frame.
                model.executePendingBindings();
                // Both the row body and its delete view report to onListItemPartClick, which tells
                // them apart by view id.
                setOnClick(model.goodsAddressItem, bean, position);
                setOnClick(model.itemDelete, bean, position);
            }
        };
        mAdapter.setItemClick(this);
        RecyclerView list = $(R.id.goods_address_list);
        list.setLayoutManager(new LinearLayoutManager(mContext));
        list.setAdapter(mAdapter);
        $(R.id.goods_address_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, AddNewGoodsAddressAct.class), ADD_ADDRESS);
            }
        });
        // The list is fetched once on create, and again after each successful delete.
        load();
    }

    private void load() {
        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                if (code != BaseOkHttp.OK || mResult.getResultData() == null) {
                    showToast(msg);
                    return;
                }
                List<GoodsAddressModel> addresses = (List<GoodsAddressModel>) mResult.getResultData();
                // Without the extra, chosen is 0, so no row is checked unless an address has id 0.
                long chosen = getIntent().getLongExtra("Key1", 0);
                for (GoodsAddressModel address : addresses) {
                    // isChoosed is set on every address at each load, so exactly the matching ones
                    // are checked.
                    address.isChoosed.set(address.addressId == chosen);
                }
                // clear followed by addItems replaces all the rows with the fresh list.
                mAdapter.clear();
                mAdapter.addItems(addresses);
            }
        }).HttpMallAddressList();
    }

    @Override
    public void onListItemPartClick(View view, Object item, int position) {
        final GoodsAddressModel address = (GoodsAddressModel) item;
        // A click on any part other than the delete view picks the address.
        if (view.getId() == R.id.item_delete) {
            // The delete runs only from the dialog's confirm.
            XDialog.showSelectDialog(mContext, "确定删除该地址？", new DialogClickListenerCompat() {
                @Override
                public void confirm() {
                    delete(address);
                }
            });
        } else {
            choose(address);
        }
    }

    private void delete(GoodsAddressModel address) {
        new HttpMall(mContext, new OnRequestCallback() {
            @Override
            public void onFailure(Call call, int tag, String msg) {
                showToast(msg);
            }

            @Override
            public void onSucsess(Call call, int tag, int code, String msg, NetResult mResult) {
                // Only the code is checked here. On success the list is fetched again instead of
                // the row being removed locally.
                if (code != BaseOkHttp.OK) {
                    showToast(msg);
                    return;
                }
                load();
            }
        }).HttpMallAddressDelete(address.addressId);
    }

    private void choose(GoodsAddressModel address) {
        // The whole address goes back as an extra under "Key1", although this screen receives only
        // an id under that same key.
        setResult(RESULT_OK, new Intent().putExtra("Key1", address));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_ADDRESS && resultCode == RESULT_OK) {
            // A newly added address is picked at once, and choose closes this screen too, so the
            // address reaches this screen's caller. AddNewGoodsAddressAct sets RESULT_OK only
            // together with an intent, so data is not null here.
            choose((GoodsAddressModel) data.getSerializableExtra("Key1"));
        }
    }
}
