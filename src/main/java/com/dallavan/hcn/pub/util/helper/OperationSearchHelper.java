/*
 * Configures the operation-search module and answers its hospital requests. init() sets the base
 * address, user type and token, and registers the singleton on EventBus once. It also installs a
 * listener. For a default hospital the listener returns the first visited hospital with the stored
 * coordinates. For a user choice it keeps the module's callback in a static field and opens the
 * hospital selection screen. The PMSelectHospitalVo later posted on EventBus reaches onSelectHosp,
 * which passes it to that callback and clears it.
 */
package com.dallavan.hcn.pub.util.helper;

import android.content.Context;
import android.content.Intent;

import com.ralvomex.xlibs.core.cache.SessionData;
import com.dallavan.hcn.pub.activity.home.activity.queue.NewPMSelectHospitalActivity;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.operationsearch.callback.organization.OnMultiOrganizationListener;
import com.dallavan.operationsearch.callback.organization.SelectOrganizationCallback;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;
import com.dallavan.operationsearch.moduleConfig.TypeOfUser;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Bridge of the operation-search module, as the discharge-medication one: the service address,
 * the signed-in token and, as the hospital to search at, the first of the hospitals visited last
 * or the one picked on the app's hospital screen.
 */
public class OperationSearchHelper {

    /**
     * Static so it outlives the screen launch until the event arrives. It holds one pending
     * request, and a second request before a reply replaces the first.
     */
    private static SelectOrganizationCallback mSelectOrganizationCallback;
    private static final OperationSearchHelper instance = new OperationSearchHelper();

    /**
     * The hospital that the app's hospital screen posts goes to the module while it waits for one.
     */
    @Subscribe
    public void onSelectHosp(PMSelectHospitalVo mPMSelectHospitalVo) {
        if (mSelectOrganizationCallback != null) {
            OrganizationInfoVo infoVo = new OrganizationInfoVo();
            infoVo.setOrgCode(mPMSelectHospitalVo.orgId);//设置选择医院code
            infoVo.setOrgName(mPMSelectHospitalVo.fullName);//设置选择医院名字
            mSelectOrganizationCallback.onSelectOrganizationReceiver(infoVo);
            // Clearing it makes the callback one-shot, so hospital events posted while no request
            // is pending are ignored.
            mSelectOrganizationCallback = null;
        }
    }

    public static void init(final Context context, LoginUserVo loginUserVO) {
        // A system property overrides the base address. Otherwise the built-in default is used.
        OpSearchConfig.setBaseUrl(System.getProperty("operationsearch.url", "https://app.hospital.example/hcn-web/"));//设置接口地址
        OpSearchConfig.setTypeOfUser(TypeOfUser.JKCS);//设置用户类型
        // The token is read once here, so the module sees a new token only after init() runs
        // again.
        OpSearchConfig.setToken(LocalDataUtil.getInstance().getAccessToken());//设置token
        // The guard keeps repeated init() calls from registering the same instance twice.
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
        OpSearchConfig.getInstance().setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
            @Override
            public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                List<PMSelectHospitalVo> mOften = LocalDataUtil.getInstance().getHasVisitHospital("com.dallavan.mhealthp.visit.hos.his_key");
                if (StringUtils.isEmpty(mOften)) {
                    // Without visit history there is no default hospital, and the module gets
                    // null.
                    return null;
                }
                PMSelectHospitalVo mPMSelectHospitalVo = mOften.get(0);
                OrganizationInfoVo infoVo = new OrganizationInfoVo();
                infoVo.setOrgCode(mPMSelectHospitalVo.orgId);//设置选择医院code
                infoVo.setOrgName(mPMSelectHospitalVo.fullName);//设置选择医院名字
                // Coordinates are read as session values that default to "". Only non-empty values
                // are parsed, so missing ones leave the longitude or latitude unset.
                Object longitude = SessionData.getObject(context, "SP_LONGITUDE", "");
                Object latitude = SessionData.getObject(context, "SP_LATITUDE", "");
                if (longitude != null && !longitude.toString().isEmpty()) {
                    infoVo.setLongitude(Double.valueOf(longitude.toString()));
                }
                if (latitude != null && !latitude.toString().isEmpty()) {
                    infoVo.setLatitude(Double.valueOf(latitude.toString()));
                }
                return infoVo;
            }

            @Override
            public void onMultiOrganizationSelect(SelectOrganizationCallback selectOrganizationCallback) {
                mSelectOrganizationCallback = selectOrganizationCallback;
                // Opens the hospital screen from the context given to init(). The hospital picked
                // there is expected to come back as an EventBus post handled by onSelectHosp.
                Intent intent = new Intent(context, NewPMSelectHospitalActivity.class);
                intent.putExtra("type", "0114");
                context.startActivity(intent);
            }
        });
    }
}
