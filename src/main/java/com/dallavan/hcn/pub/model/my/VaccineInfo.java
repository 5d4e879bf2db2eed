package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * One vaccine dose of the schedule: its name, what it prevents, the age it is due at (target), how
 * required (must: 1 必打, 2 推荐, 3 可选) and paid for (free: 1 免费, 2 收费, 3 both) it is, and
 * which dose of how many (current of count).
 */
public class VaccineInfo extends BaseVo {
    public String name;
    public String prophylactic;
    public String target;
    public int must;
    public int free;
    public int count;
    public int current;
}
