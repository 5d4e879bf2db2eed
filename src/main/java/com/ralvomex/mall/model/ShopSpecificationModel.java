/*
 * Holds one variant of a product: its raw price strings, spec name and stock. Getters add "￥"
 * through the inherited getPrice or a "规格：" prefix. Ordering is by market price, which ShopModel
 * relies on for its market-price range.
 */
package com.ralvomex.mall.model;

import android.text.TextUtils;

import com.ralvomex.xlibs.model.BaseModel;

import java.io.Serializable;

/**
 * 商品规格实体类
 */
public class ShopSpecificationModel extends BaseModel implements Serializable, Comparable<ShopSpecificationModel> {
    /**
     * 规格ID
     */
    public long goodsId;
    /**
     * 规格名称
     */
    public String goodsSpecName;
    /**
     * 商品价格
     */
    public String goodsPrice;
    /**
     * 商品市场价
     */
    public String goodsMarketprice;
    /**
     * 商品库存
     */
    public long goodsStorage;

    public String getGoodsSpecName() {
        return TextUtils.isEmpty(goodsSpecName) ? "规格：无" : "规格：" + goodsSpecName;
    }

    public void setGoodsSpecName(String goodsSpecName) {
        this.goodsSpecName = goodsSpecName;
    }

    public String getGoodsMarketprice() {
        return "￥" + getPrice(goodsMarketprice);
    }

    public void setGoodsMarketprice(String goodsMarketprice) {
        this.goodsMarketprice = goodsMarketprice;
    }

    public long getGoodsStorage() {
        return goodsStorage;
    }

    public void setGoodsStorage(long goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    public String getGoodsPrice() {
        return "￥" + getPrice(goodsPrice);
    }

    @Override
    public int compareTo(ShopSpecificationModel another) {
        if (TextUtils.isEmpty(goodsMarketprice) && TextUtils.isEmpty(another.goodsMarketprice)) {
            return 0;
        } else if (TextUtils.isEmpty(goodsMarketprice)) {
            return -1;
        } else if (TextUtils.isEmpty(another.goodsMarketprice)) {
            return 1;
        }
        
        double lp = Double.parseDouble(goodsMarketprice);
        double rp = Double.parseDouble(another.goodsMarketprice);
        if (lp > rp) {
            return 1;
        } else if (lp < rp) {
            return -1;
        } else {
            return 0;
        }
    }
}
