/*
 * Shows the tasks of type 4 held by DataUtil, lets the user reload them from the server, and opens
 * the offer wall for a tapped task. onCreate fills the tasks list and binds it to the adapter. The
 * reload callback refills that same list in place and switches between the empty panel and the
 * list. Tapping a row sets moffer, which onDestroy uses to close the offer. A notice dialog
 * appears on each launch until the user taps its second button.
 */
package com.elnera.ui;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.elnera.util.DataUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.OfferWallUtil;
import com.elnera.util.PreferenceUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forward)
public class WallActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.load_btn)
	private ImageView load_btn;
	@ViewInject(R.id.notasklin)
	private LinearLayout notasklin;
	@ViewInject(R.id.notaskbtn)
	private TextView notaskbtn;
	@ViewInject(R.id.tasklv)
	private ListView tasklv;
	@ViewInject(R.id.load_progress)
	private ProgressBar load_progress;
	/**
	 * Refreshes change this list in place (clear, then addAll) instead of reassigning it, so the
	 * adapter and onItemClick keep working on the same list built in onCreate.
	 */
	private ArrayList<DataTask> tasks = new ArrayList<DataTask>();
	private AppItemAdapter mAppAdapter;
	public final static int tasklist_what = 0;
	boolean isfirst = true;
	/**
	 * Stays null until a row is tapped, so closeWallByTaskId does nothing if the activity is
	 * destroyed before any tap.
	 */
	private OfferWallUtil moffer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.home_wall);
		load_btn.setOnClickListener(this);
		notaskbtn.setOnClickListener(this);
		tasks = DataUtil.getInstance(this).getTaskArrByType(4);
		mAppAdapter = new AppItemAdapter(this, tasks);
		tasklv.setAdapter(mAppAdapter);
		tasklv.setOnItemClickListener(this);
		if (tasks.size() == 0) {
			notasklin.setVisibility(View.VISIBLE);
			tasklv.setVisibility(View.GONE);
			// With no cached tasks, the loading dialog is shown only when DataUtil.isReuest()
			// returns true.
			if (DataUtil.getInstance(this).isReuest()) {
				showLoadingDialog();
			}
		} else {
			notasklin.setVisibility(View.GONE);
			tasklv.setVisibility(View.VISIBLE);
		}
		// Only the second button stores true under "noticetimes"; the first button just dismisses,
		// so the dialog returns on the next launch.
		if (PreferenceUtil.getInstance(this).getBoolean("noticetimes", false) == false) {
			DialogUtil.showDialog(this, getString(R.string.tasknotice),
					getString(R.string.tasknotice_content),
					getString(R.string.taskfinishbtn),
					getString(R.string.tasknonoticebtn),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PreferenceUtil.getInstance(WallActivity.this)
									.setBoolean("noticetimes", true);
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeWallByTaskId();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	
	public void closeWallByTaskId() {
		if (moffer != null) {
			moffer.closeOffer();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.load_btn:
		case R.id.notaskbtn:
			// The button is hidden and the spinner shown until the end of onLoadDone, which
			// restores both whether the load succeeded or failed.
			load_btn.setVisibility(View.GONE);
			load_progress.setVisibility(View.VISIBLE);
			DataUtil.getInstance(this).getDataFromServr(
					new DataUtil.onLoadListener() {
						@Override
						public void onLoadDone(boolean isSuccess) {
							closeLoadingDialog();
							// On failure the old list and its visibility stay as they were; only
							// the loading indicators are reset.
							if (isSuccess) {
								tasks.clear();
								tasks.addAll(DataUtil.getInstance(
										WallActivity.this).getTaskArrByType(4));
								mAppAdapter.notifyDataSetChanged();
								if (tasks.size() == 0) {
									notasklin.setVisibility(View.VISIBLE);
									tasklv.setVisibility(View.GONE);
								} else {
									notasklin.setVisibility(View.GONE);
									tasklv.setVisibility(View.VISIBLE);
								}
							}
							load_progress.setVisibility(View.GONE);
							load_btn.setVisibility(View.VISIBLE);
						}
					});
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes tasks directly because the adapter was built over this same list.
		DataTask mTask = tasks.get(position);
		turnTo(mTask.getId());
	}

	public void turnTo(long taskId) {
		moffer = OfferWallUtil.getInstance(this);
		// The long id is narrowed to int for showOffer, so an id above Integer.MAX_VALUE would
		// wrap.
		moffer.showOffer((int) taskId);
	}

}
