package com.dallavan.hcn.pub.aaa.activity.model.newsign;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;

public class NewAddressVo extends BaseVo {
	public int addressId;//地址ID
	public String address;//地址
	public String province;//省
	public String city;//市
	public String district;//区
	public String street;//街道
	public String provinceText;//省文本
	public String cityText;//市文本
	public String districtText;//区文本
	public String streetText;//街道文本
	public String mpiId;//主索引ID
	public String tenantId;//租户ID
	public int isRmr;//是否启用地址:0:否;1:是
	public String createDt;//创建时间

	@Override
	public boolean equals(Object anotherObject) {
		if (this == anotherObject)
			return true;
		// Comparing with null or with any other type returns false.
		if (!(anotherObject instanceof NewAddressVo)) {
			return false;
		}
		final NewAddressVo mNewAddressVo = (NewAddressVo) anotherObject;
		// If either side has an empty street, the two count as equal. Otherwise both street and
		// address must match.
		if(StringUtil.isEmpty(mNewAddressVo.street)||StringUtil.isEmpty(street)){
			return true;
		}else{
			if(street.equals(mNewAddressVo.street)){
				if(address == null ? mNewAddressVo.address == null : address.equals(mNewAddressVo.address)){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}
	}
}
