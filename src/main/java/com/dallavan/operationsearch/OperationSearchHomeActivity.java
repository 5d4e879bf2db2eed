/*
 * Builds the home screen in code: a title with the hospital name, a patient line, a row of tab
 * buttons and a frame that holds the chosen tab's fragment. On create it stores the host's default
 * hospital in OpSearchConfig. A tap on the title opens the host's picker, whose choice is stored
 * the same way and reloads the first tab. Each tab change puts a new fragment instance, created by
 * class name, into the frame.
 */
package com.dallavan.operationsearch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.opcommon.utils.ToastUtil;
import com.dallavan.operationsearch.callback.organization.OnMultiOrganizationListener;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

/**
 * Home of the operation search: the hospital (the host's default one, or the one its picker gives
 * on a tap) and the patient the host chose, over two lists, the patient's current operations and
 * past ones.
 */
public class OperationSearchHomeActivity extends FragmentActivity {
    /**
     * Parallel arrays: the title and fragment class at index i belong together, so both arrays
     * must keep the same length and order.
     */
    static final String[] TAB_TITLES = {"当前手术", "历史手术"};
    /**
     * Fragment.instantiate creates these by class name, which needs a public no-argument
     * constructor on each class.
     */
    static final String[] TAB_FRAGMENTS = {
            "com.dallavan.operationsearch.fragment.OperationCurrentFragment",
            "com.dallavan.operationsearch.fragment.OperationHistoryFragment"};
    private static final String KEY_CONTAINER_ID = "containerId";
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the application for the module's toasts before any tab can load and show one.
        ToastUtil.init(getApplication());
        OnMultiOrganizationListener orgListener = OpSearchConfig.getInstance().getOnSelectOrganizationListener();
        // A missing listener, or a null default, leaves whatever hospital OpSearchConfig already
        // holds unchanged.
        OrganizationInfoVo org = orgListener == null ? null : orgListener.onMultiOrganizationDefaultTransmit();
        if (org != null) {
            OpSearchConfig.setOrgInfoVo(org);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        title.setText(org == null || org.getOrgName() == null ? "手术查询" : org.getOrgName());
        root.addView(title);
        TextView patient = new TextView(this);
        patient.setText(OpSearchConfig.getPatientInfoVo() == null ? "" : "就诊人  " + OpSearchConfig.getPatientInfoVo().getPatientName());
        root.addView(patient);
        LinearLayout tabs = new LinearLayout(this);
        root.addView(tabs);
        FrameLayout container = new FrameLayout(this);
        // The frame's id is generated once and saved in the bundle, so after a re-creation the
        // fragment that the FragmentManager restores finds a container with the same id.
        containerId = savedInstanceState == null ? View.generateViewId() : savedInstanceState.getInt(KEY_CONTAINER_ID);
        container.setId(containerId);
        // Height 0 with weight 1 lets the frame take all the height left below the title, patient
        // line and tabs.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        for (int i = 0; i < TAB_TITLES.length; i++) {
            // The loop index is copied into a final local so each button's listener keeps its own
            // tab number.
            final int tab = i;
            Button button = new Button(this);
            button.setText(TAB_TITLES[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(tab);
                }
            });
            tabs.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        setContentView(root);
        // The title is clickable only when a listener exists. The lambda serves as the
        // SelectOrganizationCallback: it stores the pick, renames the title and reloads tab 0 with
        // a new fragment.
        if (orgListener != null) title.setOnClickListener(v -> orgListener.onMultiOrganizationSelect(organizationInfoVo -> {
            OpSearchConfig.setOrgInfoVo(organizationInfoVo);
            title.setText(organizationInfoVo.getOrgName());
            showTab(0);
        }));
        // After a re-creation the FragmentManager brings back the last shown fragment itself, so
        // showing tab 0 here would replace it.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    void showTab(int tab) {
        Fragment fragment = Fragment.instantiate(this, TAB_FRAGMENTS[tab]);
        // replace removes whatever fragment the frame held; nothing goes on the back stack, so
        // Back leaves the screen rather than returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }
}
