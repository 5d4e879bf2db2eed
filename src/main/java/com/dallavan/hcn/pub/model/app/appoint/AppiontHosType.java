package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

/** The hospital levels and classes the hospital list filters on. */
public class AppiontHosType extends BaseVo {
    public List<String> level;
    public List<String> classify;
}
