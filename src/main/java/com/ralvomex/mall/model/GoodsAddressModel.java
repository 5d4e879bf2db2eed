package com.ralvomex.mall.model;

import android.databinding.ObservableField;

import com.ralvomex.xlibs.model.BaseModel;

import java.io.Serializable;

/**
 * 收货地址
 */
public class GoodsAddressModel extends BaseModel implements Serializable {
    public long addressId;
    public ObservableField<String> name = new ObservableField<>();
    public ObservableField<String> mobile = new ObservableField<>();
    /** 省市区 */
    public ObservableField<String> area = new ObservableField<>();
    /** 详细地址 */
    public String address;
    /** 1: the default address */
    public ObservableField<Integer> isDefault = new ObservableField<>(0);
    /** picked for the order being placed */
    public ObservableField<Boolean> isChoosed = new ObservableField<>(false);

    // the server's fields into the observed ones

    public void setName(String name) {
        this.name.set(name);
    }

    public void setMobile(String mobile) {
        this.mobile.set(mobile);
    }

    public void setArea(String area) {
        this.area.set(area);
    }

    public void setIsDefault(int isDefault) {
        this.isDefault.set(isDefault);
    }

    /** The whole address: area then street, e.g. 浙江省杭州市 文三路1号. */
    public String getDetail() {
        String area = this.area.get();
        return (area == null ? "" : area + " ") + (address == null ? "" : address);
    }
}
