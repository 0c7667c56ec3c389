/*
 * Lists the tasks of type 13 that DataUtil holds. Each task opens ShareActivity, except the task
 * with id 1024, which starts an external SDK and its activity instead. An empty list swaps in a
 * placeholder whose button, like the load button, refetches data from the server and refreshes the
 * same list. Each return to the foreground checks the stored device id.
 */
package com.elnera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fingermobi.vj.activity.QdiActivity;
import com.fingermobi.vj.listener.IVJAPI;
import com.fingermobi.vj.listener.IVJAppidStatus;
import com.elnera.adapter.AppItemAdapter;
import com.elnera.app.MyApplication;
import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forward)
public class ForwardActivity extends BaseActivity implements
AdapterView.OnItemClickListener{
     @ViewInject(R.id.tasklv)private ListView tasklv;
     @ViewInject(R.id.notasklin)private LinearLayout notasklin;
     @ViewInject(R.id.notaskbtn)private TextView notaskbtn;
     @ViewInject(R.id.guidelin)private LinearLayout guidelin;
     @ViewInject(R.id.load_progress)private ProgressBar load_progress;
     @ViewInject(R.id.load_btn)private ImageView load_btn;
     private AppItemAdapter mAppAdapter;
     /**
      * Shared with mAppAdapter. Reloads clear and refill this same list, so the adapter sees the
      * change without being rebuilt.
      */
     private ArrayList<DataTask> tasks = new ArrayList<DataTask>();
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.home_share);
		load_btn.setOnClickListener(this);
		notaskbtn.setOnClickListener(this);
		// Keeps only the tasks whose type is 13.
		tasks = DataUtil.getInstance(this).getTaskArrByType(13);
		mAppAdapter = new AppItemAdapter(this, tasks);
		tasklv.setAdapter(mAppAdapter);
		tasklv.setOnItemClickListener(this);
		// Shows the placeholder instead of the list when no type-13 task exists.
		if(tasks.size()==0){
            notasklin.setVisibility(View.VISIBLE);
            tasklv.setVisibility(View.GONE);
		}else{
            notasklin.setVisibility(View.GONE);
            tasklv.setVisibility(View.VISIBLE);
		}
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

	public void checkDeviceId(){
		// Only warns; the screen stays usable with a bad device id.
		if (!CommonUtil.isDevIdRight(getPref().getDeviceId())) {
			showLongToast(getString(R.string.deviceid_excepation));		
		}
	}

		@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {		
		case R.id.load_btn:
		case R.id.notaskbtn:
			  // Both buttons trigger the same reload. The spinner replaces the load button until the
			  // load ends.
			  load_btn.setVisibility(View.GONE);
			  load_progress.setVisibility(View.VISIBLE);
	    	  DataUtil.getInstance(this).getDataFromServr(new DataUtil.onLoadListener() {
				@Override
				public void onLoadDone(boolean isSuccess) {
					// A failed load leaves the list as it was but still restores the load button.
					if (isSuccess) {
						tasks.clear();
						tasks.addAll(DataUtil.getInstance(ForwardActivity.this)
								.getTaskArrByType(13));
						
						mAppAdapter.notifyDataSetChanged();
						if(tasks.size()==0){
				            notasklin.setVisibility(View.VISIBLE);
				            tasklv.setVisibility(View.GONE);
						}else{
				            notasklin.setVisibility(View.GONE);
				            tasklv.setVisibility(View.VISIBLE); 
						}
						
					}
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
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			
			DataTask mTask=(DataTask)parent.getItemAtPosition(position);
			// Sets the application's WHAT_SDK to 0 and initialises the SDK with the id from
			// getIpUid. Only status 1 opens QdiActivity; any other status does nothing.
			if (mTask.getId()==1024){
				MyApplication.getInstance().WHAT_SDK=0;
				IVJAPI ivjapi=new IVJAPI();
				ivjapi.setAppid("YOUR_VJ_APP_ID");
				ivjapi.setGameid(CommonUtil.getIpUid(ForwardActivity.this));
				ivjapi.init(this, new IVJAppidStatus() {
					
					@Override
					public void appidStatus(int status) {
						switch (status) {
						case 1:
							startActivity(new Intent(ForwardActivity.this,QdiActivity.class));					
							break;

						default:
							break;
						}	
					}
				});
			}else{
		   
			Intent qtIntent=new Intent(this, ShareActivity.class);
			// Hands the task to ShareActivity under the object key.
			qtIntent.putExtra("object", mTask);
			startActivity (qtIntent);	
			} 
			}
		
		
	 /**
	  * Waits 500 ms for layout, then moves the overlay views. topview ends at the bottom of the
	  * head, and bottomview starts one first-row height below that, leaving the first list row
	  * uncovered before the guide is shown.
	  */
	 private void showGuideView() {
		  new Handler().postDelayed(new Runnable() {
			   
			   @Override
			   public void run() {
			    int top=ForwardActivity.this.findViewById(R.id.head).getBottom();
			    View v=tasklv.getChildAt(0);
			    ForwardActivity.this.findViewById(R.id.topview).setBottom(top);
			    ForwardActivity.this.findViewById(R.id.bottomview).setTop(top+v.getHeight());
			    guidelin.setVisibility(View.VISIBLE);
			   }
			  }, 500);  
			 }
}
