/*
 * Describes one product with its prices kept as strings, quantity, freight, stock, a chosen
 * specification, and lists of specs, images, evaluations and crowd categories. Display getters
 * wrap the raw fields with a prefix, or with "￥" plus the inherited getPrice, while the public
 * fields keep the raw values. List fields arrive as JSON arrays converted through JSONOpUtils, and
 * a failed conversion sets that list to null. Price ranges are built from goodsList and totals
 * from specModel, which must be set before getTotalPrice or getFinalPrice is called.
 */
package com.ralvomex.mall.model;

import android.databinding.ObservableField;
import android.text.TextUtils;

import com.ralvomex.xlibs.model.BaseModel;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.UnsupportedTypeException;
import com.ralvomex.xlibs.utils.Utils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * 商品实体类
 */
public class ShopModel extends BaseModel implements Serializable {
    /**
     * 商品Id
     */
    public long goodsId;
    /**
     * 商品名称
     */
    private String goodsName;
    /**
     * 商品数量
     */
    public int goodsNum;
    /**
     * 商品价格
     */
    public String goodsPrice;
    /**
     * 商品市场价
     */
    public String goodsMarketprice;
    /**
     * 商品图片
     */
    private String goodsImage;
    /**
     * 佣金价格
     */
    private String commisPrice;
    /**
     * 商品代码
     */
    private long goodsCommonid;
    /**
     * 商品运费
     */
    public long goodsFreight;
    public int goodsVat;
    /**
     * 商品库存
     */
    private long goodsStorage;
    /**
     * 是否需要发票
     */
    public ObservableField<Boolean> needInvoice = new ObservableField<>(false);
    /**
     * 已售量
     */
    private int goodsSaleNum;

    /**
     * 提交订单带来的备注
     */
    public ObservableField<String> note = new ObservableField<>();
    /**
     * 发票抬头
     */
    public ObservableField<String> invoiceHead = new ObservableField<>();

    /**
     * 选中的规格
     */
    public ShopSpecificationModel specModel;

    /**
     * 购买方式
     */
    private int goodsDelivery;

    /**
     * 商品规格
     */
    public String goodsSpecName;
    /**
     * 商品详情
     */
    private String mobileBody;
    /**
     * 供应商名称
     */
    private String supplierName;

    /**
     * 评价列表
     */
    public List<EvaluatModel> evaluationList;
    /**
     * These lists are filled by the JSONArray setters below, and each stays null until set or
     * after a failed conversion.
     */
    public List<MediaModel> goodsImageList;
    public List<ShopSpecificationModel> goodsList;
    public List<CategoryModel> ucList;

    public int getGoodsDelivery() {
        return goodsDelivery;
    }

    public void setGoodsDelivery(int goodsDelivery) {
        this.goodsDelivery = goodsDelivery;
    }

    public String getGoodsSpecName() {
        return TextUtils.isEmpty(goodsSpecName) ? "规格：无" : "规格：" + goodsSpecName;
    }

    public void setGoodsSpecName(String goodsSpecName) {
        this.goodsSpecName = goodsSpecName;
    }

    public String getGoodsSaleNum() {
        return "已售" + goodsSaleNum;
    }

    public void setGoodsSaleNum(int goodsSaleNum) {
        this.goodsSaleNum = goodsSaleNum;
    }

    public String getGoodsNum() {
        return "x" + goodsNum;
    }

    /**
     * Parses the selected spec's price string, and a non-numeric value prints the trace and
     * returns "". The parsed price and goodsNum go through the inherited x, then getPrice.
     */
    public String getTotalPrice() {
        Double price;
        try {
            price = Double.valueOf(specModel.goodsPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }

        return "￥" + getPrice(x(price, goodsNum));
    }

    public String getFinalPrice() {
        Double price;
        try {
            price = Double.valueOf(specModel.goodsPrice);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }

        Double total = x(price, goodsNum);

        // Freight is a long, so it is turned into a string and back into a Double to pass through
        // the inherited add with the spec total. A non-numeric spec price again returns "".
        return "￥" + getPrice(add(total, Double.valueOf("" + goodsFreight)));
    }


    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return "￥" + getPrice(goodsPrice);
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getCommisPrice() {
        return "￥" + getPrice(commisPrice);
    }

    public void setCommisPrice(String commisPrice) {
        this.commisPrice = commisPrice;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    /**
     * The getter boxes the long field, and the setter unboxes its Long argument, so passing null
     * throws NullPointerException.
     */
    public Long getGoodsCommonid() {
        return goodsCommonid;
    }

    public void setGoodsCommonid(Long goodsCommonid) {
        this.goodsCommonid = goodsCommonid;
    }

    public String getGoodsMarketprice() {
        return "￥" + getPrice(goodsMarketprice);
    }

    public void setGoodsMarketprice(String goodsMarketprice) {
        this.goodsMarketprice = goodsMarketprice;
    }

    public String getGoodsFreight() {
        // Zero freight shows the free-shipping label; any other value, such as 10, becomes "运费: ￥"
        // followed by getPrice("10").
        return goodsFreight == 0 ? "包邮" : "运费: ￥" + getPrice("" + goodsFreight);
    }

    public void setGoodsFreight(long goodsFreight) {
        this.goodsFreight = goodsFreight;
    }

    public long getGoodsStorage() {
        return goodsStorage;
    }

    public void setGoodsStorage(long goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    public String getMobileBody() {
        // A null or empty body is replaced by a fixed HTML paragraph, so callers always receive
        // markup.
        if (TextUtils.isEmpty(mobileBody)) {
            return "<p><span style=\"color: rgb(51, 51, 51); font-family: arial, sans-serif; font-size: 14px; line-height: 24px; text-indent: 28px; widows: 1; background-color: rgb(255, 255, 255);\">暂无介绍哦<br/></span></p>";
        }

        return mobileBody;
    }

    public void setMobileBody(String mobileBody) {
        this.mobileBody = mobileBody;
    }


    public String getSupplierName() {
        return "提供商: " + supplierName;
    }

    /**
     * Returns the raw name without the "提供商: " prefix that getSupplierName adds.
     */
    public String getSupplierNameNoHead() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setGoodsImageList(JSONArray jarr) {
        List<MediaModel> items = null;
        try {
            items = JSONOpUtils.jsonToList(jarr, MediaModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.goodsImageList = items;
    }

    public void setGoodsList(JSONArray jarr) {
        List<ShopSpecificationModel> items = null;
        try {
            items = JSONOpUtils.jsonToList(jarr, ShopSpecificationModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.goodsList = items;
    }

    /**
     * Uses list order rather than sorting: the first spec's formatted price is the lower end, and
     * the last spec's raw getPrice result is the upper end, appended without "￥" and only when the
     * two specs have different goodsId. With prices "10" and "20", the result is "￥" +
     * getPrice("10") + "-" + getPrice("20"); an empty list gives "".
     */
    public String getPriceRange() {
        String range = "";
        if (!Utils.isEmpty(goodsList)) {
            int size = goodsList.size();
            if (size > 1) {
                ShopSpecificationModel last = goodsList.get(size - 1);
                ShopSpecificationModel first = goodsList.get(0);

                range = first.getGoodsPrice();
                if (first.goodsId != last.goodsId)
                    range += "-" + last.getPrice(last.goodsPrice);
            } else {
                range = goodsList.get(0).getGoodsPrice();
            }
        }

        return range;
    }


    /**
     * Unlike getPriceRange, the ends come from Collections.min and Collections.max under
     * ShopSpecificationModel.compareTo, that is, by market price. The upper end is dropped when
     * both ends have the same goodsId or its market price is empty.
     */
    public String getMarketPriceRange() {
        String range = "";
        if (!Utils.isEmpty(goodsList)) {
            if (goodsList.size() > 1) {
                ShopSpecificationModel min = Collections.min(goodsList);
                ShopSpecificationModel max = Collections.max(goodsList);

                range = min.getGoodsMarketprice();
                if (min.goodsId != max.goodsId && !TextUtils.isEmpty(max.goodsMarketprice))
                    range += "-" + max.getPrice(max.goodsMarketprice);
            } else {
                range = goodsList.get(0).getGoodsMarketprice();
            }
        }

        return range;
    }


    public String getUcList() {
        StringBuilder sb = new StringBuilder();
        sb.append("适用人群: ");
        // Each crowd name is followed by a space, so a non-empty result ends with a trailing
        // space; no crowds gives "适用人群: 无".
        if (Utils.isEmpty(ucList)) {
            sb.append("无");
        } else {
            for (CategoryModel model : ucList) {
                sb.append(model.ucName).append(" ");
            }
        }

        return sb.toString();
    }

    public void setUcList(JSONArray jarr) {
        List<CategoryModel> items = null;
        try {
            items = JSONOpUtils.jsonToList(jarr, CategoryModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.ucList = items;
    }

    public void setEvaluationList(JSONArray jarr) {
        List<EvaluatModel> items = null;
        try {
            items = JSONOpUtils.jsonToList(jarr, EvaluatModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.evaluationList = items;
    }
}
