/*
 * Handles push-service broadcasts in three ways. A new registration id is saved and reported to
 * the server. A received notification's extra JSON is stored as a PushMsg keyed by its
 * notification id and marked unopened with "0". An opened notification looks up that stored row
 * and, if it is still unopened, starts the activity picked by its type and marks it "1". The
 * stored row is the only link between the received and opened events.
 */
package com.elnera.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.elnera.dao.PushMsgDao;
import com.elnera.libao.R;
import com.elnera.model.PushMsg;
import com.elnera.ui.MessageActivity;
import com.elnera.ui.RecordActivityOld;
import com.elnera.ui.WebActivity;
import com.elnera.util.HttpUtil;
import com.elnera.util.JsonUtil;
import com.elnera.util.LogUtil;
import com.elnera.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 自定义消息接收器，用于接收消息内容，在适当的时候去调用的方法
 *
 */
public class MyPushMessageReceiver extends BroadcastReceiver {
	@SuppressLint("HandlerLeak")
	public Context mContext;
	/**
	 * Counts calls to sendpushinfo on this receiver instance and is never reset here. With a
	 * non-empty errMsg every time, calls 1 to 5 each retry while curtime is below 5, so at most
	 * five requests go out.
	 */
	private int curtime = 0;

	/**
	 * Sends the saved registration id to the server. A response with a non-empty errMsg, or one
	 * that is not valid JSON, triggers another call while the curtime cap allows.
	 */
	private void sendpushinfo(final Context context) {
		curtime++;
		String registerid = PreferenceUtil.getInstance(context).getString("regid", "123");
		HttpUtil.requestJpushInfo(context, registerid, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.e(ex.getMessage());
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				LogUtil.i("jpush result="+result);
				try {
					JSONObject json = new JSONObject(result);
					String errMsg = JsonUtil.getStr(json, "errMsg");
					// An empty errMsg counts as success and stops the retries.
					if (!errMsg.equals("")&&curtime<5) {
						sendpushinfo(mContext);
					}
				} catch (JSONException e) {e.printStackTrace();
				// A body that cannot be parsed is retried under the same cap as an error reply.
				if (curtime<5) {
					sendpushinfo(mContext);
				}
				}
				
			}
		});

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Bundle bundle = intent.getExtras();
		// Kept so that the asynchronous callbacks, which run after onReceive returns, can use it
		// for retries and for the update on opening.
		mContext = context;
		LogUtil.d("jpush onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regid = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			String mUid = PreferenceUtil.getInstance(context).getUid();	
			// The id is saved and reported only when both it and the stored uid are non-empty.
			if (!regid.equals("")
					&&!mUid.equals("")
					) {
				PreferenceUtil.getInstance(context).setString("regid", regid);			
				sendpushinfo(context);
			}
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 自定义消息不做处理
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtil.d(printBundle(bundle));
			try {
				String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
				// The extra must hold all four keys. getString throws JSONException when any is
				// missing, and the message is then not stored.
				JSONObject json = new JSONObject(extra);
				String type = json.getString("type");
				String title = json.getString("title");
				String content = json.getString("content");
				String url = json.getString("url");
				// The id is the notification id as a string, so the opened event can find this
				// row; "0" marks it unopened.
				PushMsg msg = new PushMsg(String.valueOf(notifactionId), title, content, url, type, "0");	
				PushMsgDao.getInstance(context).insert(msg);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			LogUtil.d( "[MyReceiver] 用户点击打开了通知");
			
			printBundle(bundle);
			//打开自定义的Activity			
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			PushMsg msg = PushMsgDao.getInstance(context).queryById(String.valueOf(notifactionId));
			Intent i ;
			// Only unopened messages launch anything, so a second open of the same notification
			// does nothing. A type outside 1 to 5 launches nothing but is still marked opened.
			if (msg!=null&&msg.getIspush().equals("0")) {

				if (msg.getType().equals("1")) {
					i = new Intent(context, WebActivity.class);
					// The context comes from a receiver rather than an activity, so starting an
					// activity needs a new task.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("title", context.getString(R.string.me_menu6));
					i.putExtra("url",HttpUtil.getUrlFinishList(context));					
					context.startActivity(i);
				}else if (msg.getType().equals("2")) {
					// Types 2 and 3 both open MessageActivity, passing type 1 and type 0
					// respectively.
					i = new Intent(context, MessageActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("type",1);
					context.startActivity(i);		
				}else if (msg.getType().equals("3")) {
					i = new Intent(context, MessageActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("type",0);
					context.startActivity(i);
				}else if (msg.getType().equals("4")) {
					// Unlike type 1, which uses a fixed title and the finish-list URL, type 4 uses
					// the message's own title and URL.
					i = new Intent(context, WebActivity.class);					
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("title", msg.getTitle());
					i.putExtra("url", msg.getUrl());
					context.startActivity(i);
				}else if (msg.getType().equals("5")) {
					Intent mIntent1= new Intent(context,RecordActivityOld.class);	
					// 从广播中启动Activity需要新任务
					mIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mIntent1.putExtra("order",1);
					context.startActivity(mIntent1);
				}
				// Marks the row opened after the launch, so later opens skip it.
				msg.setIspush("1");
				PushMsgDao.getInstance(mContext).update(msg);
				
			}
		}
	}
	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The notification id is read as an int and the connection flag as a boolean. Every other
		// key is read as a string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
}
