/*
 * Holds one entry of a checkable list: an id, a name to show and whether it is checked. The
 * constructor sets all three, and each setter changes one.
 */
package com.dallavan.hcn.pub.view.common;

import com.dallavan.hcn.pub.model.BaseVo;

public class DialogVo extends BaseVo {
    private boolean check;
    private String id;
    private String name;

    public DialogVo(boolean check, String id, String name) {
        this.check = check;
        this.id = id;
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
