/*
 * Models the navigation tree from building to floor to department. A building holds its name and
 * floor list, and each floor holds its name, a plan file id and a list of HosNavigationVo
 * departments. Getters return the stored lists themselves, and any list never set is null.
 */
package com.dallavan.hcn.pub.activity.home.model.hospitalmain;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/** A building of a hospital's navigation with its floors, each floor with its plan and departments. */
public class HospitalNaviInfo extends BaseVo {
    private String abstractName;
    private List<FloorListBean> floorList;
    /** Whether the building's row is open in the navigation list. */
    public boolean isCheck;

    public String getAbstractName() {
        return abstractName;
    }

    public void setAbstractName(String abstractName) {
        this.abstractName = abstractName;
    }

    public List<FloorListBean> getFloorList() {
        return floorList;
    }

    public void setFloorList(List<FloorListBean> floorList) {
        this.floorList = floorList;
    }

    public static class FloorListBean extends BaseVo {
        private String floorName;
        /**
         * An int here, so a floor with no plan set reads as 0.
         */
        private int fileId;
        /**
         * Null until set, so walking from building to floor to department needs a null check at
         * each list.
         */
        private List<HosNavigationVo> deptList;

        public String getFloorName() {
            return floorName;
        }

        public void setFloorName(String floorName) {
            this.floorName = floorName;
        }

        public int getFileId() {
            return fileId;
        }

        public void setFileId(int fileId) {
            this.fileId = fileId;
        }

        public List<HosNavigationVo> getDeptList() {
            return deptList;
        }

        public void setDeptList(List<HosNavigationVo> deptList) {
            this.deptList = deptList;
        }
    }
}
