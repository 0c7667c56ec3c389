/*
 * Lists the newcomer guide tasks fetched from the server and routes a tap on an unfinished task to
 * the screen that completes it. sendNewComerList fills mPackTasks from the JSON reply, then
 * installs a fresh PackageAdapter and the item click listener. Until a reply with exactly six
 * entries arrives, the list has no adapter and no click handling. The entry with id 6 also stores
 * its taskType and tid in preferences, which the tap handler for task id 5 reads back. Returning
 * from the invite screen with success reloads the list so finished states show up.
 */
package com.elnera.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.model.GuideTask;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.OfferWallUtil;
import com.elnera.util.PreferenceUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_package)
public class PackageActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	public static final String PLATTYPE="1";
	@ViewInject(R.id.package_list)
	private ListView mListView;
	private ArrayList<GuideTask> mPackTasks=new ArrayList<GuideTask>();
	
	/**
	 * Request code 1 is the one used when InviteActivity is opened below.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==RESULT_OK){
			sendNewComerList();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.home_guide);
		// The guide screen opens on top while the list loads underneath. The flag defaults to true
		// when it was never stored.
		boolean ishown=getPref().getBoolean("showdirect", true);
		if(ishown){
			Intent mIntent=new Intent(PackageActivity.this,DirectActivity.class);
			startActivity(mIntent);
		}
		sendNewComerList();
	}
	
	protected void onResume(){
		super.onResume();
	};
	
	public void onClick(View v) {
		super.onClick(v);
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GuideTask task=mPackTasks.get(position);
		// Only state "0" reacts to taps. Any other state, such as "1", which the adapter draws as
		// done, does nothing.
		if(task.getState().equals("0")){
			if(task.getId()==2){
				DataUtil dataUtil=com.elnera.util.DataUtil.getInstance(PackageActivity.this);
				// If no task with id 160 is stored, the tap does nothing.
				DataTask invitetask=dataUtil.getTaskById(160);
				if(invitetask!=null){
					Intent intent_invite=new Intent(this,InviteActivity.class);
					intent_invite.putExtra("object", invitetask);
					// Opened for result so onActivityResult can refresh the list under request
					// code 1.
					startActivityForResult(intent_invite,1);
				}
			}else if(task.getId()==3){
				// Registration opens only when no user name is stored; otherwise the tap does
				// nothing.
				if(getPref().getUserName().equals("")){
					Intent mIntent=new Intent(PackageActivity.this,RegisterActivity.class);
					startActivity(mIntent);
				}
			}else if(task.getId()==4){
				// The positive button launches the package named by packname when it is installed
				// and otherwise shows a short toast. The negative button only closes the dialog.
				DialogUtil.showCloseDialog(
						PackageActivity.this,
						mPackTasks.get(position).getTitle(),
						Html.fromHtml(getString(R.string.wechat_detail)),
						getString(R.string.open_wechat),
						getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String packname="com.tencent.mm";
						if (CommonUtil.PackageIsExist(
								PackageActivity.this, packname)) {
							Intent intent = getPackageManager()
									.getLaunchIntentForPackage(
											packname);
							startActivity(intent);
						} else {
							Toast.makeText(
									PackageActivity.this,
									getString(R.string.noinstall_wechat),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}else if(task.getId()==5){
				// Both values come from preferences written in onSuccess for the entry with id 6,
				// and default to "0" if none was ever stored.
				String taskType=PreferenceUtil.getInstance(PackageActivity.this).getString("taskType", "0");
				// parseInt throws NumberFormatException if the stored tid is not a whole number.
				int tid = Integer.parseInt(PreferenceUtil.getInstance(PackageActivity.this).getString("tid", "0"));
				// taskType "0" opens the task screen, "1" the wall screen and "2" a web screen for
				// stored task tid. "3" hands tid to OfferWallUtil, and any other value does
				// nothing.
				if (taskType.equals("0")) {
					startActivity(new Intent(PackageActivity.this, TaskActivity.class));
				} else if (taskType.equals("1")) {
					startActivity(new Intent(PackageActivity.this, WallActivity.class));
				} else if (taskType.equals("2")) {
					DataTask mTask=DataUtil.getInstance(PackageActivity.this).getTaskById(tid);
					Intent qtIntent = new Intent(PackageActivity.this,
							AppWebActivity.class);
					qtIntent.putExtra("object", mTask);
					startActivity(qtIntent);
				}else if (taskType.equals("3")) {
					OfferWallUtil.getInstance(PackageActivity.this).showOffer(tid);
				}
				
			}
		}
	}
	
	class PackageAdapter extends BaseAdapter{
		private LayoutInflater mInflater=LayoutInflater.from(PackageActivity.this);

		public int getCount() {
			return mPackTasks.size();
		}

		public Object getItem(int position) {
			return mPackTasks.get(position);
		}

		public long getItemId(int id) {
			return id;
		}

		@SuppressLint("InflateParams") 
		public View getView(int position, View convertview, ViewGroup parent) {
			// A new Holder is made on each call but replaced by the tagged one when a row is
			// recycled, so inflation and view lookups happen once per row view.
			Holder holder=new Holder();
			GuideTask mTask=mPackTasks.get(position);
			if(convertview==null){
				convertview=mInflater.inflate(R.layout.itemview_package,null);
				holder.title=(TextView)convertview.findViewById(R.id.title);
				holder.score=(TextView)convertview.findViewById(R.id.score);
				holder.state_undone=(LinearLayout)convertview.findViewById(R.id.state_undone);
				holder.state=(ImageView)convertview.findViewById(R.id.state);
				convertview.setTag(holder);
			}else{
				holder=(Holder) convertview.getTag();
			}
			holder.title.setText(Html.fromHtml(mTask.getTitle()));
			// The score text is the task content after a fixed prefix.
			holder.score.setText("赚"+mTask.getContent());
			
			// State "1" shows the done icon; any other state shows the unfinished layout.
			if(mTask.getState().equals("1")){
				holder.state.setVisibility(View.VISIBLE);
				holder.state_undone.setVisibility(View.GONE);
			}else{
				holder.state.setVisibility(View.GONE);
				holder.state_undone.setVisibility(View.VISIBLE);
			}
			return convertview;
		}
		
		class Holder{
			private TextView title;
			private ImageView state;
			private LinearLayout state_undone;
			private TextView score;
		}
	}
	
	public void sendNewComerList() {
		// The dialog is closed in onFinished, which the callback receives after success and after
		// error.
		showLoadingDialog();
		HttpUtil.requestNewComerList(this, new Callback.CommonCallback<String>() {
			public void onCancelled(Callback.CancelledException e) {
			}
			// Errors are ignored, leaving the current list and adapter as they were.
			public void onError(Throwable t, boolean b) {

			}
			public void onFinished() {
				closeLoadingDialog();
			}
			public void onSuccess(String result) {
				try {
					JSONArray array = new JSONArray(result);
					// Only a reply of exactly six entries replaces the list. Any other length
					// keeps the previous tasks on screen.
					if(array.length()==6){
						mPackTasks.clear();
						for(int i=0;i<array.length();i++){
							JSONObject temp=array.getJSONObject(i);
							int id=temp.getInt("id");
							String title=temp.getString("title");
							String content=temp.getString("content");
							String state=temp.getString("state");
							// taskType and tid are read only for id 6. A missing key there throws
							// JSONException, which ends parsing before the adapter is set.
							if(id==6){
								String taskType=temp.getString("taskType");
								String tid=temp.getString("tid");
								getPref().setString("taskType", taskType);
								getPref().setString("tid", tid);
							}
							mPackTasks.add(new GuideTask(id, title, content, state));
						}
						if(mPackTasks!=null){
							// A new adapter is set on each successful load, so the list redraws
							// with the refreshed tasks.
							PackageAdapter mAdapter=new PackageAdapter();
							mListView.setAdapter(mAdapter);
							mListView.setOnItemClickListener(PackageActivity.this);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
