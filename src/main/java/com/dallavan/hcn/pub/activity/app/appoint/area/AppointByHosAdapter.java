/*
 * List adapter for hospital rows. It registers one row delegate and also hands that delegate the
 * click listener, so the row's own views can report clicks.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import com.ralvomex.ylibs.recyleviewadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;

public class AppointByHosAdapter extends MultiItemTypeAdapter<PMSelectHospitalVo> {
	private AppointByHosMoreDelagate mHospitalDelagate = new AppointByHosMoreDelagate();

	public AppointByHosAdapter() {
		// Starts with no data. Rows arrive later through setDatas and addDatas.
		super(null);

		addItemViewDelegate(mHospitalDelagate);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		super.setOnItemClickListener(onItemClickListener);

		mHospitalDelagate.setmOnItemClickListener(onItemClickListener);
	}
}
