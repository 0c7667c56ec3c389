/*
 * Lists the type-3 tasks held by DataUtil, showing an empty-state panel when there are none, and
 * lets the user refresh them from the server. onCreate fills the list from local data and sets up
 * the adapter. The reload callback refills that same list object and notifies the adapter. Tapping
 * a row opens the task's detail URL in a web screen, and each resume checks the stored device id.
 */
package com.elnera.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnera.adapter.AppItemAdapter;
import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.HttpUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forward)
public class ResearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final int tasklist_what = 0;

	@ViewInject(R.id.tasklv)
	private ListView tasklv;
	@ViewInject(R.id.load_btn)
	private ImageView load_btn;
	@ViewInject(R.id.load_progress)
	private ProgressBar load_progress;
	@ViewInject(R.id.notasklin)
	private LinearLayout notasklin;
	@ViewInject(R.id.notaskbtn)
	private TextView notaskbtn;

	/**
	 * The reload empties this list with clear() and refills it with addAll() rather than assigning
	 * a new list once the adapter has been built in onCreate.
	 */
	private ArrayList<DataTask> tasks = new ArrayList<DataTask>();
	private AppItemAdapter mAppAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.home_research);
		load_btn.setOnClickListener(this);
		notaskbtn.setOnClickListener(this);
		// Type 3 is the same filter used again in the reload callback, so the first view and later
		// refreshes show the same kind of task.
		tasks = DataUtil.getInstance(this).getTaskArrByType(3);
		mAppAdapter = new AppItemAdapter(ResearchActivity.this, tasks);
		tasklv.setAdapter(mAppAdapter);
		tasklv.setOnItemClickListener(this);
		// Either the list or the empty-state panel is visible, never both; the same toggle is
		// repeated after each reload.
		if (tasks.size() == 0) {
			notasklin.setVisibility(View.VISIBLE);
			tasklv.setVisibility(View.GONE);
		} else {
			notasklin.setVisibility(View.GONE);
			tasklv.setVisibility(View.VISIBLE);
		}
		load_progress.setVisibility(View.GONE);
		load_btn.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		checkDeviceId();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void checkDeviceId() {
		// A device id that fails CommonUtil.isDevIdRight only produces a toast on every resume;
		// nothing else on the screen is blocked.
		if (!CommonUtil.isDevIdRight(getPref().getDeviceId())) {
			showLongToast(getString(R.string.deviceid_excepation));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both buttons trigger a reload. The load button is swapped for the progress bar until the
		// load ends.
		case R.id.load_btn:
		case R.id.notaskbtn:
			load_btn.setVisibility(View.GONE);
			load_progress.setVisibility(View.VISIBLE);
			DataUtil.getInstance(this).getDataFromServr(new DataUtil.onLoadListener() {
				@Override
				public void onLoadDone(boolean isSuccess) {
					// On a failed load the current list is left as it was, and only the button and
					// progress bar are reset below.
					if (isSuccess) {
						tasks.clear();
						tasks.addAll(DataUtil.getInstance(ResearchActivity.this).getTaskArrByType(3));
						mAppAdapter.notifyDataSetChanged();
						if (tasks.size() == 0) {
							notasklin.setVisibility(View.VISIBLE);
							tasklv.setVisibility(View.GONE);
						} else {
							notasklin.setVisibility(View.GONE);
							tasklv.setVisibility(View.VISIBLE);
						}
					}
					// These two lines run after success and after failure alike, so the load
					// button always comes back.
					load_progress.setVisibility(View.GONE);
					load_btn.setVisibility(View.VISIBLE);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes tasks directly, which lines up with the rows because the adapter was
		// built over this same list.
		String url = HttpUtil.getUrlTaskDetail(this, "1", String.valueOf(tasks.get(position).getId()));
		Log.i("xcp", "url="+url);
		CommonUtil.ToWebActivity(ResearchActivity.this, getResources().getString(R.string.addetail), url);
	}
}
