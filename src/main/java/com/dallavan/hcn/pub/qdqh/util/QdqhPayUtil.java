/*
 * Sends the pre-settlement request for a HIS order number and hospital off the main thread. Back
 * on the main thread, it opens NewAppointPayActivity with the hospital id, the order number and
 * the returned budget as extras. On any failure it shows a toast instead, using the server's
 * message when there is one.
 */
package com.dallavan.hcn.pub.qdqh.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointPayActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.appiont.PaymentBudgetVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Paying for an appointment before its number is taken: budgets the fee, then opens payment. */
public class QdqhPayUtil {

    public static void paymentBudget(final Activity activity, final String hisOrderNumber, final String orgId) {
        new AsyncTask<Void, Void, ResultModel<PaymentBudgetVo>>() {
            @Override
            protected ResultModel<PaymentBudgetVo> doInBackground(Void... params) {
                List<Object> list = new ArrayList<>();
                Map<String, Object> map = new HashMap<>();
                // The arguments form one positional list holding a single map, and orgId is sent
                // under the key hospitalCode.
                map.put("hisOrderNumber", hisOrderNumber);
                map.put("hospitalCode", orgId);
                list.add(map);
                return HttpApi2.parserData(PaymentBudgetVo.class, "*.jsonRequest", "hcr.registration",
                        "paymentBudgetSettlement", list);
            }

            @Override
            protected void onPostExecute(ResultModel<PaymentBudgetVo> result) {
                // Payment opens only when statue is 1 and data is present; a null result, any
                // other status or missing data leads to the toast.
                if (result != null && result.statue == 1 && result.data != null) {
                    Intent intent = new Intent(activity, NewAppointPayActivity.class);
                    intent.putExtra("hospitalId", orgId);
                    intent.putExtra("hisOrderNumber", hisOrderNumber);
                    intent.putExtra("mPaymentBudgetVo", result.data);
                    activity.startActivity(intent);
                } else {
                    // Falls back to 预结算失败 when there is no result or the result has no message.
                    Toast.makeText(activity, result == null || result.message == null ? "预结算失败" : result.message,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
