/*
 * An empty BaseVo subtype that declares no fields.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

public class RegplansVo extends BaseVo {

}
