/*
 * Describes one Chinese-medicine prescription: its id, its price and packet count as strings, a
 * list of MedicineListBean drug lines, and a public isCheck flag that is read and written directly
 * rather than through accessors. ClinicMedicineListVo holds a list of these beside its plain drug
 * list.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ChineseMedicineListBean extends BaseVo {
    private String prescriptionId;
    /**
     * Price and packet count are strings, so any arithmetic on them needs the caller to parse them
     * first.
     */
    private String medicinePrice;
    private String numberOfPackets;
    private List<MedicineListBean> medicineList;
    /**
     * Public and without accessors; it is false on every new instance, so nothing counts as
     * checked until code sets it.
     */
    public boolean isCheck;

    /**
     * One drug line of the prescription; unlike DrugListVo it also carries drugName beside
     * orgDrugName, and it has no isCheck flag.
     */
    public static class MedicineListBean extends BaseVo {
        private String orgDrugId;
        private String orgDrugName;
        private String drugName;
        private String specification;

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

        public String getDrugName() {
            return drugName;
        }

        public void setDrugName(String drugName) {
            this.drugName = drugName;
        }

        public String getSpecification() {
            return specification;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }
    }

    public String getPrescriptionId() {
        return prescriptionId;
    }

    public void setPrescriptionId(String prescriptionId) {
        this.prescriptionId = prescriptionId;
    }

    public String getMedicinePrice() {
        return medicinePrice;
    }

    public void setMedicinePrice(String medicinePrice) {
        this.medicinePrice = medicinePrice;
    }

    public String getNumberOfPackets() {
        return numberOfPackets;
    }

    public void setNumberOfPackets(String numberOfPackets) {
        this.numberOfPackets = numberOfPackets;
    }

    public List<MedicineListBean> getMedicineList() {
        return medicineList;
    }

    public void setMedicineList(List<MedicineListBean> medicineList) {
        this.medicineList = medicineList;
    }
}
