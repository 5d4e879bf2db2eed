/*
 * Hosts either the add-address form or the edit-address form in one container, chosen by the
 * boolean "add" intent extra. onCreate reads that flag and the serializable "item" address, then
 * findView sets the matching title and back action. It then replaces the fragment_content
 * container with the matching fragment. For editing, the address is passed on to
 * EditAddressFragment as its "item" argument, while the add fragment gets no arguments.
 */
package com.dallavan.hcn.pub.activity.my.address;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.my.address.fragment.AddAddressFragment;
import com.dallavan.hcn.pub.activity.my.address.fragment.EditAddressFragment;
import com.dallavan.hcn.pub.activity.my.address.model.AddressAdminVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

public class AddAndEditAddressActivity extends XBaseActivity {
    private FragmentManager supportFragmentManager;
    private boolean isAdd;
    /**
     * Extra key shared with AddressAdministrationActivity, which sets it to true for adding and
     * false for editing.
     */
    private static final String PARAM_Add = "add";
    private AddressAdminVo item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_container);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        supportFragmentManager = getSupportFragmentManager();
        // A missing extra defaults to edit mode, so a caller must pass true explicitly to get the
        // add form.
        isAdd = getIntent().getBooleanExtra(PARAM_Add, false);
        // Can be null in add mode, because callers put "item" only when editing.
        item = (AddressAdminVo) getIntent().getSerializableExtra("item");
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(isAdd ? "新增收货地址" : "编辑收货地址");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        if (isAdd) {
            //添加地址
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            AddAddressFragment mAddAddressFragment = new AddAddressFragment();
            // replace swaps out any fragment already in fragment_content, so only one form is
            // shown.
            transaction.replace(R.id.fragment_content, mAddAddressFragment);
            transaction.commit();
        } else {
            //编辑地址
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            EditAddressFragment mEditAddressFragment = new EditAddressFragment();
            Bundle bundle = new Bundle();
            // The same "item" key is reused as the fragment argument, which the edit form reads
            // back.
            bundle.putSerializable("item", item);
            mEditAddressFragment.setArguments(bundle);
            transaction.replace(R.id.fragment_content, mEditAddressFragment);
            transaction.commit();
        }
    }
}
