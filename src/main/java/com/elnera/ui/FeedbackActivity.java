/*
 * Collects user feedback: an expandable list picks a category and, through the adapter's callback,
 * a selected entry, while two text fields hold the message and a contact. On submit, any category
 * after the first goes straight to requestFeedBack. The first category instead resolves the
 * selection to a known task, checks that the task is installed and not mid-timer, may report and
 * delete its local record, then sends through requestNewFeedBack. Both requests end in onResult,
 * which shows the server's error or message and, on success, clears the form and opens
 * MessageActivity.
 */
package com.elnera.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnera.adapter.FeedBackAdapter;
import com.elnera.dao.AppTaskDao;
import com.elnera.libao.R;
import com.elnera.model.AppTask;
import com.elnera.model.DataTask;
import com.elnera.util.AppTaskUtil;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.HttpUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {
    
	@ViewInject(R.id.expandlist)private ExpandableListView mListView;
	@ViewInject(R.id.feedback_content) private EditText content;
	@ViewInject(R.id.feedback_phone)private EditText relate;
	@ViewInject(R.id.submit) private Button submit;
	@ViewInject(R.id.task_notice)private LinearLayout task_notice;
	@ViewInject(R.id.feekback_copy_btn)private TextView copy;
	private FeedBackAdapter mAdapter;
	private String contentstr = "";
    /**
     * Index of the category last picked through the adapter. It starts at 0, the group expanded on
     * create, and decides which submit path onClick takes.
     */
    private int groupPosition=0;
    private DataTask recomtask=null;
	private String relatestr = "";
	/**
	 * Entry picked in the adapter. It stays empty until onSelectedContent fires, and an empty
	 * value fails checkParams.
	 */
	private String selectstr="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle(R.string.more_menu2);
		submit.setOnClickListener(this);
		copy.setOnClickListener(this);
	

		mAdapter = new FeedBackAdapter(this);
		mAdapter.set0nSelectListener(new FeedBackAdapter.onSelectListener() {
			
			@Override
			public void onSelectType(int type) {
				groupPosition=type;
				// Only the first category shows the task notice. Categories 1 to 3 each get their
				// own hint, and any other value gets the default hint.
				if(type==0)task_notice.setVisibility(View.VISIBLE);
				else task_notice.setVisibility(View.GONE);
				if(type==1)content.setHint(getString(R.string.feedback_content_hint2));
				else if(type==2)content.setHint(getString(R.string.feedback_content_hint3));
				else if(type==3)content.setHint(getString(R.string.feedback_content_hint1));
				else content.setHint(getString(R.string.feedback_content_hint));
				// Collapses the chosen group once a type has been picked from it.
				mListView.collapseGroup(type);
			}

			@Override
			public void onSelectedContent(String taskstr) {
				selectstr=taskstr;
			
			}
		});
		mListView.setGroupIndicator(null);
		mListView.setAdapter(mAdapter);
		
		// keep only one group expanded at a time
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				int count = mListView.getExpandableListAdapter().getGroupCount();
				for(int i=0; i<count; i++){
					if(groupPosition != i){
						mListView.collapseGroup(i);
					}
				}
			}
		});
		// Opens the first group on start, matching groupPosition's initial value of 0.
		mListView.expandGroup(0);

	}

	
	/**
	 * Copies both text fields into contentstr and relatestr, which onClick sends afterwards. It
	 * checks content, contact and selection in that order and reports only the first empty one. It
	 * returns true only when all three are non-empty.
	 */
	public boolean checkParams() {
		boolean valid = false;
		contentstr=content.getText().toString();
		relatestr=relate.getText().toString();
         if (contentstr.equals("")){
        	 showShortToast(getString(R.string.feedback_contentnotnull));
		}else if (relatestr.equals("")) {
			showShortToast(getString(R.string.feedback_enteronecontact));
		}else if (selectstr.equals("")) {
			showShortToast(getString(R.string.feedback_chosetask));
		} else {
			valid = true;
		}

		return valid;
	}

	public void cleanEditText() {
		content.setText("");
		relate.setText("");
		submit.setFocusable(true);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:	
			recomtask=null;
			// Categories after the first skip the task lookup and pass the selection, content and
			// contact as the three request arguments, in that order.
			if (groupPosition>0){
				if (checkParams()) {
					showLoadingDialog();
					sendFeedBack(selectstr, contentstr, relatestr);
					submit.setFocusable(true);
				}
				break;
			}
			if (checkParams()) {
		    if(!selectstr.equals("")){
		    	final AppTask	mtask;
		    	// the task title is everything after the second "-" of the selection
		    	String[] strs=selectstr.split("-");
		     	String title="";
		     	for(int i=2;i<strs.length;i++){
		     		title=title+strs[i]+"-";
		     	}
		     	// Drops the trailing dash. For example, the selection a-b-My-Game splits into a,
		     	// b, My and Game, builds My-Game-, and ends as My-Game.
		     	title=title.substring(0,title.length()-1);
		     	
		    	ArrayList<DataTask> datas=DataUtil.getInstance(FeedbackActivity.this).getTaskList();
		    	Iterator<DataTask> iterator = datas.iterator();
		    	// The loop does not stop at a match, so when several tasks share the title the
		    	// last one is kept.
		    	while (iterator.hasNext()) {
		    		DataTask data = iterator.next();
					if(data.getTitle().equals(title)){
						recomtask=data;
					}
		    	}
		    	// When no task matches, the install and timer checks are skipped and the feedback
		    	// is still sent below.
		    	if(recomtask!=null){
		    	if(!CommonUtil.PackageIsExist(FeedbackActivity.this, recomtask.getPackageName())){
					showLongToast(getString(R.string.feedback_noinstall));
					return;
				}
				mtask= AppTaskDao.getInstance(FeedbackActivity.this).getAppTaskByTid(recomtask.getId());
				// A local record with 1 to 119 seconds elapsed blocks the feedback. At 120 or
				// more, its step is reported and the record is deleted in onFinished, which runs
				// after success or error alike. The feedback is sent without waiting for that
				// request.
				if(mtask!=null&&mtask.getCursec()>0&&mtask.getCursec()<120){					
					showLongToast(getString(R.string.feedback_delaytime));				
					return;
				}else if(mtask!=null&&mtask.getCursec()>=120){
					
					HttpUtil.requestNewPlatSelf(FeedbackActivity.this, String.valueOf(mtask.getId()),mtask.getTaskstep(), new Callback.CommonCallback<String>() {
						@Override
						public void onCancelled(Callback.CancelledException arg0) {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
						}

						@Override
						public void onFinished() {
							AppTaskUtil.getInstance(FeedbackActivity.this).deleteById(mtask.getId(),mtask.getTotalsec());
						}

						@Override
						public void onSuccess(String result) {
						}
					});
				}	
		     }	
		    	showLoadingDialog();
			    sendNewFeedBack(contentstr, relatestr);
			    break;
		    }else{
		    	showShortToast(getString(R.string.feedback_chosetask));
		    }
		   }
			break;
		case R.id.feekback_copy_btn:
			// Copies the feedback_qq text to the clipboard with its first seven characters
			// removed.
			CommonUtil.ClipStr(this,getResources().getString(R.string.feedback_qq).substring(7));
			
			showShortToast(getString(R.string.feedback_copy_succ));
			break;
		default:
			break;
		}

	}
	
	/**
	 * Closes the loading dialog first, so it goes away even when parsing fails. A non-empty errMsg
	 * is shown as is. Otherwise message is shown, the form is cleared and MessageActivity is
	 * opened with type 1. A reply missing either key throws JSONException, which is only printed.
	 */
	public void onResult(String result){
		closeLoadingDialog();
		JSONObject json;
		try {
			json = new JSONObject(result);	
			if (json.getString("errMsg") != null
					&& !json.getString("errMsg").equals("")) {
				showShortToast(json.getString("errMsg"));
			} else {
				showLongToast(json.getString("message"));
				cleanEditText();
				Intent i = new Intent(FeedbackActivity.this,
						MessageActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("type", 1);
				startActivity(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only onSuccess and onError act. A reply goes to onResult, while an error closes the loading
	 * dialog and shows the exception's message.
	 */
	public void sendFeedBack(String content, String qq, String phone1) {
		HttpUtil.requestFeedBack(FeedbackActivity.this, content, qq, phone1,
				new Callback.CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
							onResult(result);
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						closeLoadingDialog();
						showLongToast(ex.getMessage());
					}

					@Override
					public void onCancelled(Callback.CancelledException arg0) {

					}
				});
	}
	
	/**
	 * Sends the current selectstr field along with the given description and contact. Replies go
	 * to onResult, and errors close the dialog and show the exception's message.
	 */
	public void  sendNewFeedBack(String describe,String qqstr) {
		HttpUtil.requestNewFeedBack(FeedbackActivity.this,selectstr, describe, qqstr,
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						onResult(result);
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						closeLoadingDialog();
						showLongToast(ex.getMessage());
					}

					@Override
					public void onCancelled(Callback.CancelledException arg0) {

					}
				});
	}
	

}
