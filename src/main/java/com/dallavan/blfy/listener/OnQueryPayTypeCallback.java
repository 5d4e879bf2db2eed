package com.dallavan.blfy.listener;

import com.dallavan.blfy.model.PayTypeItemVo;
import java.util.List;

/**
 * Result of the pay-type query: result 1 success with the ways, 2 failure.
 */
public interface OnQueryPayTypeCallback {
    void queryPayTypeResult(int result, List<PayTypeItemVo> list, String errorMsg);
}
