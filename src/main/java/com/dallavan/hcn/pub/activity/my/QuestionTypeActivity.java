/*
 * Lets the user pick a feedback question type and hands the choice back to the screen that started
 * this one. On launch, findView starts GetTask. That task fetches a dictionary through
 * HttpApi2.get, parses the JSON into a QuestionTypeVo, and shows its items in the list. Tapping an
 * item puts it in the result intent under "vo", sets RESUT_CODE as the result code and closes the
 * screen. onDestroy cancels the task if it is still running.
 */
package com.dallavan.hcn.pub.activity.my;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.QuestionTypeAdapter;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ResponseVo;
import com.dallavan.hcn.pub.model.my.QuestionTypeItemsVo;
import com.dallavan.hcn.pub.model.my.QuestionTypeVo;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * 问题类型列表页面
 */
public class QuestionTypeActivity extends BaseActivity{

	private ListView lv_listview;
	private QuestionTypeAdapter questionTypeAdapter;
	/**
	 * Holds the loaded items, which the click listener reads; it stays null until a load returns
	 * at least one item.
	 */
	private List<QuestionTypeItemsVo> items;
	/**
	 * The value 0 is passed to setResult, and it equals Activity.RESULT_CANCELED, so the caller
	 * has to read the "vo" extra rather than test for RESULT_OK.
	 */
	private int RESUT_CODE = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_questiontype);

		findView();
		initID();
		initListener();
	}
	
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("问题类型");
		actionBar.setBackAction(new DallavanActionBar.Action() {
			@Override
			public void performAction(View view) {
				back();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});

		// Starting the task here, before initID, still works: onPostExecute runs on the main
		// thread after onCreate returns, and by then lv_listview is set.
		task = new GetTask();
		// doInBackground ignores its parameters, so the empty string has no effect.
		task.execute("");
	}
	
	private void initID(){
		lv_listview = (ListView) findViewById(R.id.lv_listview);
	}

	private void initListener(){
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (items != null & items.size() > 0) {
					Intent intent = new Intent();
					// The cast to Serializable requires QuestionTypeItemsVo to implement it;
					// otherwise this throws ClassCastException.
					intent.putExtra("vo", (Serializable) items.get(position));
					setResult(RESUT_CODE, intent);
					QuestionTypeActivity.this.back();
				}
			}
		});
	}

	private GetTask task;

	class GetTask extends AsyncTask<String, Object, QuestionTypeVo> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected QuestionTypeVo doInBackground(String... params) {
			ResponseVo result = null;
			try {
				// Requests the feedback-classify dictionary, passing two empty strings as the
				// remaining arguments.
				result = HttpApi2
						.get("hcn.base.dictionary.HCN_feedbackClassify.dic", "", "");
			} catch (IOException e) {
				// On an IOException, result stays null, the task returns null, and the user then
				// sees the toast.
				e.printStackTrace();
			}
			if (result != null && result.responseJson != null) {
				return paseDate(result.responseJson);
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(QuestionTypeVo result) {
			closeLoadingDialog();
			// A null result, missing items or an empty list all lead to the toast, and the list is
			// left without an adapter.
			if (result != null && result.items != null && result.items.size() > 0) {
				items = result.items;
				questionTypeAdapter = new QuestionTypeAdapter(QuestionTypeActivity.this, result.items);
				lv_listview.setAdapter(questionTypeAdapter);
			} else {
				Toast.makeText(QuestionTypeActivity.this, "暂无问题类型可以选择", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private QuestionTypeVo paseDate(String str) {
		// fastjson maps the response JSON onto QuestionTypeVo, including its items list.
		return JSON.parseObject(str, QuestionTypeVo.class);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AsyncTaskUtil.cancelTask(task);
	}
}
