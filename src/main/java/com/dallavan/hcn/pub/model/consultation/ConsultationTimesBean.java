/*
 * Holds four public int counters. Nothing here computes them or checks that they agree.
 */
package com.dallavan.hcn.pub.model.consultation;

import com.dallavan.hcn.pub.model.BaseVo;
import java.util.List;

public class ConsultationTimesBean extends BaseVo {
    public int countLimit;
    public int left;
    public int limit;
    public int used;
}
