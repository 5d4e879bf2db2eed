/*
 * Handles a tap on a pickup point's phone number. If there is no contact number, it shows a toast.
 * Otherwise it asks for CALL_PHONE through the activity's rxPermissions, and once granted it dials
 * the number straight away with an ACTION_CALL intent and a tel: URI. If the permission is
 * refused, it shows a toast instead.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.tanklib.util.StringUtil;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.activity.home.model.revisit.ExecuteAddressVo;

class CallPhoneClickListener implements View.OnClickListener {
   final ReVisitMedicineOrderDetailActivity activity;
   final ExecuteAddressVo data;
   CallPhoneClickListener(ReVisitMedicineOrderDetailActivity activity, ExecuteAddressVo data) {
      this.activity = activity;
      this.data = data;
   }

   @SuppressLint("MissingPermission")
   @Override
   public void onClick(View v) {
      if (StringUtil.isEmpty(data.getContactNo())) {
         ToastUtil.showShort("电话不能为空");
      } else {
         // The request emits whether CALL_PHONE was granted, and the call only starts on true; the
         // MissingPermission suppression above depends on this check.
         activity.rxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(granted -> {
            if (granted) {
               Intent intent = new Intent(Intent.ACTION_CALL);
               Uri uri = Uri.parse("tel:" + data.getContactNo());
               intent.setData(uri);
               activity.startActivity(intent);
            } else {
               ToastUtil.showShort("电话权限获取失败");
            }
         });
      }
   }
}
