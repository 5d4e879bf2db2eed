package com.dallavan.hcn.pub.model.my;

import com.dallavan.hcn.pub.model.BaseVo;

/** The answer of hcn.realNameVerifyService verifyInfoQuery: a person's real-name verification. */
public class AuthenticationQueryVo extends BaseVo {
}
