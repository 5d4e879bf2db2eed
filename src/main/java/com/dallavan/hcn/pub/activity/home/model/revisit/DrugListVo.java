/*
 * Describes one selectable drug by its organisation drug id, name and specification.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

public class DrugListVo extends BaseVo {
    private String orgDrugId;
    private String orgDrugName;
    private String specification;
    /**
     * Public field with no accessors that code reads and writes directly; it starts false on every
     * new instance.
     */
    public boolean isCheck;

    public String getOrgDrugId() {
        return orgDrugId;
    }

    public void setOrgDrugId(String orgDrugId) {
        this.orgDrugId = orgDrugId;
    }

    public String getOrgDrugName() {
        return orgDrugName;
    }

    public void setOrgDrugName(String orgDrugName) {
        this.orgDrugName = orgDrugName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }
}
