/*
 * Describes one knowledge-category node with its name, short code, parent code, partial-selection
 * flag and child list. Identity rests only on the parent code.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 本地版百科知识科室铡标
 */
public class SortListItemVo extends BaseVo {
    /**
     * 分组名字
     */
    public String sortName;
    /**
     * 简码
     */
    public String sort;
    public String parentSort;//父类简码
    public boolean isGroupChecked;//部分选中状态（左侧导航）
    public List<SortListItemVo> list;

    public SortListItemVo() {
    }

    public SortListItemVo(String parentSort) {
        this.parentSort = parentSort;
    }

    /**
     * Items with the same parentSort are equal whatever their names or children, and two null
     * parentSorts also match, so a HashSet keeps one item per parent code.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SortListItemVo itemVo = (SortListItemVo) o;

        return !(parentSort != null ? !parentSort.equals(itemVo.parentSort) : itemVo.parentSort != null);

    }

    @Override
    public int hashCode() {
        // Hashes parentSort alone, matching equals; null hashes to 0.
        int result = parentSort != null ? parentSort.hashCode() : 0;
        return result;
    }
}
