/*
 * Holds a category node: its id and name, a selection flag, a crowd id and name pair, and an
 * optional list of child categories, so nodes can nest into a tree. Equality and hashing use only
 * the id, the name and the child list, so two nodes that differ only in selection or crowd fields
 * are equal.
 */
package com.ralvomex.mall.model;

import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.UnsupportedTypeException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * 分类实体类
 */
public class CategoryModel implements Serializable {
    /**
     * 分类ID
     */
    public long gcId;
    /**
     * 分类名称
     */
    public String gcName;
    /**
     * 是否选中
     */
    public boolean isSelect;

    /**
     * 选择人群
     */
    public long ucId;
    public String ucName;
    private List<CategoryModel> childGcList;


    public List<CategoryModel> getChildGcList() {
        return childGcList;
    }

    /**
     * JSONOpUtils converts the array into CategoryModel objects; on UnsupportedTypeException the
     * trace is printed and childGcList becomes null, which replaces any earlier children.
     */
    public void setChildGcList(JSONArray jarr) {
        List<CategoryModel> items = null;
        try {
            items = JSONOpUtils.jsonToList(jarr, CategoryModel.class);
        } catch (UnsupportedTypeException e) {
            e.printStackTrace();
        }
        this.childGcList = items;
    }

    public void setChildGcList(List<CategoryModel> childGcList) {
        this.childGcList = childGcList;
    }


    public CategoryModel(long gcId, String gcName) {
        this.gcId = gcId;
        this.gcName = gcName;
    }

    public CategoryModel() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CategoryModel that = (CategoryModel) o;

        if (gcId != that.gcId) return false;
        if (gcName != null ? !gcName.equals(that.gcName) : that.gcName != null) return false;
        return childGcList != null ? childGcList.equals(that.childGcList) : that.childGcList == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its high half into its low half; an id of
        // 4294967301 (high half 1, low half 5) gives 4.
        int result = (int) (gcId ^ (gcId >>> 32));
        result = 31 * result + (gcName != null ? gcName.hashCode() : 0);
        result = 31 * result + (childGcList != null ? childGcList.hashCode() : 0);
        return result;
    }
}
