/*
 * Has no members beyond those of BaseVo; only its type sets it apart.
 */
package com.dallavan.hcn.pub.activity.home.model.revisit;

import com.dallavan.hcn.pub.model.BaseVo;

public class PrescriptionNotesDrugListVo extends BaseVo {
}
