/*
 * Shows a list of help entries fetched from the server, opens a detail screen for a tapped entry,
 * and offers two rows for calling customer service or sending feedback. findView builds the action
 * bar, wires both rows and the list, attaches an empty adapter, and then starts GetDataTask. When
 * that task finishes, onPostExecute hands the list to the adapter. A later item tap reads the
 * entry back from the adapter by position and builds the detail URL from its id.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.HelpInstructionVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.HelpInstructionAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpInstructionActivity extends BaseActivity implements View.OnClickListener{
	private ListView			listview;
	private HelpInstructionAdapter	helpInstructionAdapter;
	/**
	 * Created and started once, from findView.
	 */
	private GetDataTask			getDataTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_instructions);
		// findView also starts the background load, so the list fills in after onCreate has
		// returned.
		findView();
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("帮助与说明");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
		findViewById(R.id.ll_lxkf).setOnClickListener(this);
		findViewById(R.id.ll_yjfk).setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);
		// The adapter starts with no items and is filled only when GetDataTask succeeds.
		helpInstructionAdapter = new HelpInstructionAdapter(baseContext, R.layout.item_help_instruction);
		listview.setAdapter(helpInstructionAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position indexes straight into the adapter's items, which are
				// HelpInstructionVo objects.
				HelpInstructionVo helpInstructionVo = (HelpInstructionVo) helpInstructionAdapter.getItem(position);
				Intent intent = new Intent(baseContext, HelpInstructionDetailsActivity.class);
				// The entry id is appended as an id query parameter, so an entry with id 7 opens
				// the help-detail page with "?id=7".
				String url = "https://help-test.example/dist-sz/#/person/helpDetail" + "?id="
						+ helpInstructionVo.getId();
				// The detail screen gets three extras: the page URL, the entry's description under
				// "des", and its content under "title".
				intent.putExtra("url", url);
				intent.putExtra("des", helpInstructionVo.getDescription());
				intent.putExtra("title", helpInstructionVo.getContent());
				HelpInstructionActivity.this.startActivity(intent);
			}
		});
		getDataTask = new GetDataTask();
		getDataTask.execute();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
			case R.id.ll_lxkf: // 联系客服
				// The dialer opens only from the confirm button; passing null for the cancel
				// action leaves the dialog to close without doing anything else.
				showDialog(null, "确定拨打555010?", "确定", "取消", new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// 跳转到拨号盘页面
						Intent intent = new Intent(Intent.ACTION_DIAL);
						Uri data = Uri.parse("tel:" + 5550107);
						intent.setData(data);
						//用户点击了确定
						startActivity(intent);
					}
				}, null);
				break;
			case R.id.ll_yjfk: // 意见反馈
				startActivity(new Intent(this, FeedbackActivity.class));
				break;
		}
	}

	class GetDataTask extends AsyncTask<Void, Void, ResultModel<List<HelpInstructionVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			closeLoadingDialog();
		}

		@Override
		protected ResultModel<List<HelpInstructionVo>> doInBackground(Void... voids) {
			// The service takes positional arguments: a list holding one map whose "type" key is
			// set to 1.
			List<Object> list = new ArrayList<>();
			Map<String, Object> map = new HashMap<>();
			map.put("type", 1);
			list.add(map);
			// parserArray turns the JSON array in the response into a ResultModel whose list holds
			// HelpInstructionVo items.
			return HttpApi2.parserArray(HelpInstructionVo.class,
					"*.jsonRequest",
					"pcn.pcnHelpService",
					"getPcnHelpListForApp",
					list);
		}

		@Override
		protected void onPostExecute(ResultModel<List<HelpInstructionVo>> listResultModel) {
			closeLoadingDialog();
			// A null result or a null list leaves the adapter untouched, so the list stays empty
			// when loading fails.
			if (listResultModel != null && listResultModel.list != null) {
				helpInstructionAdapter.setmList(listResultModel.list);
			}
		}
	}
}
