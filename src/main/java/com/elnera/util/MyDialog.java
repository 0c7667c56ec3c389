/*
 * Builds and shows the app's pop-up windows (invite-code entry, invite result, loading spinner,
 * code images, share prompts, reward notices) on one inner styled Dialog, not on the Dialog this
 * class extends. Each show method inflates a layout, wires its buttons, puts it into that shared
 * dialog and shows it, so a later call replaces or adds to an earlier one's content. The invite
 * flow sends a code through HttpUtil, stores the returned inviter in preferences and clears the
 * "showinvite" flag. The share dialogs start a background download whose saved image Uri reaches
 * the images list on the main thread, and their share buttons wait until that list is non-empty.
 */
package com.elnera.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.app.MyApplication;
import com.elnera.libao.R;
import com.elnera.model.Redbag;
import com.elnera.ui.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

@SuppressLint("InflateParams")
public class MyDialog extends Dialog {

	/**
	 * Several listeners cast this to Activity or MainActivity, so callers of those dialogs must
	 * pass an activity of that type.
	 */
	private Context context;
	/**
	 * Shared by every show method; listeners and flags set on it by one call, such as the dismiss
	 * listener from showInputCode, stay attached for all later dialogs.
	 */
	private Dialog dialog;
	/**
	 * Written only by setUri's main-thread post; the share buttons read an empty list as "icon not
	 * saved yet".
	 */
	private ArrayList<Uri> images = new ArrayList<Uri>();
	private String share_url, share_title;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
		// Built with the custom style; the outer Dialog created by super(context) is not shown by
		// any method here.
		dialog = new Dialog(context, R.style.MyDialogStyle);
	}

	public void showInputCode(final Handler mHandler) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_inputcode, null);
		final EditText input = (EditText) layout.findViewById(R.id.input_edit);
		TextView sendcode = (TextView) layout.findViewById(R.id.sendcode);
		TextView button1 = (TextView) layout.findViewById(R.id.input_button1);
		TextView button2 = (TextView) layout.findViewById(R.id.input_button2);

		sendcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Blank or whitespace-only input only shows a hint toast and sends nothing.
				if (input.getText().toString().trim().equals("")) {
					Toast.makeText(context, R.string.inputcode_right,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, R.string.inputcode_hassend,
							Toast.LENGTH_SHORT).show();
					// The raw, untrimmed text is sent; trimming applies only to the empty check
					// above.
					HttpUtil.requestInviter(context, input.getText().toString(),
							new Callback.CommonCallback<String>() {

								@Override
								public void onSuccess(String result) {
									try {
										JSONObject object = new JSONObject(
												result);
										// Failure is detected by a substring test on the raw body,
										// so any occurrence of "errMsg" in it takes this branch.
										if (result.contains("errMsg")) {
											Toast.makeText(context,
													object.getString("errMsg"),
													Toast.LENGTH_LONG).show();
										} else {
											// A success body must contain a "success" string; if
											// it is absent, getString throws JSONException, which
											// is caught below, leaving the dialog open with
											// nothing stored.
											Toast.makeText(context,
													object.getString("success"),
													Toast.LENGTH_LONG).show();
											PreferenceUtil
													.getInstance(context)
													.setString(
															JsonUtil.INVITER,
															JsonUtil.getStr(
																	object,
																	JsonUtil.INVITER));
											MyApplication.getInstance().isinvited = true;
											// Cancelling also runs the cancel and dismiss
											// listeners set below, so showinvite is written here
											// too and MainActivity receives message 32.
											dialog.cancel();
											// 填写邀请码领取成功弹窗
											showInviteResult();
											PreferenceUtil.getInstance(context)
													.setBoolean("showinvite",
															false);

										}
									} catch (JSONException e) {
										// Parse errors are only logged; the user gets no message.
										e.printStackTrace();
									}
								}

								@Override
								public void onFinished() {

								}

								// Network errors are ignored, so the entry dialog simply stays
								// open with no feedback.
								@Override
								public void onError(Throwable arg0, boolean arg1) {

								}

								@Override
								public void onCancelled(Callback.CancelledException arg0) {

								}
							});
				}
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Sends a fixed code instead of the typed one; on success it does the same
				// bookkeeping as the send button but shows no result dialog.
				HttpUtil.requestInviter2(context, "63f04",
						new Callback.CommonCallback<String>() {

							@Override
							public void onSuccess(String result) {
								try {
									JSONObject object = new JSONObject(result);
									if (result.contains("errMsg")) {
										Toast.makeText(context,
												object.getString("errMsg"),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(context,
												object.getString("success"),
												Toast.LENGTH_LONG).show();
										PreferenceUtil.getInstance(context)
												.setString(
														JsonUtil.INVITER,
														JsonUtil.getStr(object,
																JsonUtil.INVITER));
										MyApplication.getInstance().isinvited = true;
										dialog.cancel();
										PreferenceUtil.getInstance(context)
												.setBoolean("showinvite", false);

									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFinished() {

							}

							@Override
							public void onError(Throwable arg0, boolean arg1) {

							}

							@Override
							public void onCancelled(Callback.CancelledException arg0) {

							}
						});
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// cancel() also triggers the cancel listener, so showinvite is set to false twice
				// on this path.
				dialog.cancel();
				PreferenceUtil.getInstance(context).setBoolean("showinvite",
						false);
			}
		});
		dialog.setContentView(layout);
		// Covers cancelling by the back key or by cancel() calls, so every cancel path records
		// showinvite as false.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				PreferenceUtil.getInstance(context).setBoolean("showinvite",
						false);
			}
		});
		// Because this listener is never replaced here, it fires on every later dismissal of the
		// shared dialog, whichever method showed it.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				((MainActivity) context).sendEmptyMessage(32);
			}
		});
		dialog.show();
	}

	public void showInviteResult() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_inviteresult, null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// This setting stays on the shared dialog; later methods that don't set it
		// (showRedbagResult, showNotgetReward, showSingleShare) will not close on back either.
		dialog.setCancelable(false);
		layout.findViewById(R.id.closebtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 显示加载Dialog
	 */
	public Dialog showLoadingDialog() {
		// Replaces any previous content; the caller gets the dialog back to dismiss it when
		// loading ends, and back also closes it.
		dialog.setContentView(R.layout.dialog_progress);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 显示码图片
	 */
	public void showMyCode(String title, final Bitmap mBitmap) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_code, null);
		TextView titletv = (TextView) layout.findViewById(R.id.title);
		ImageView codeimg = (ImageView) layout.findViewById(R.id.codeimg);
		titletv.setText(title);
		codeimg.setImageBitmap(mBitmap);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		layout.findViewById(R.id.closebtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Only the close button recycles the bitmap; the caller must not draw it
						// after this, and closing with back leaves it unrecycled.
						mBitmap.recycle();
					}
				});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 显示邀请码
	 */
	public void showMyCodeInvite(String title, final Bitmap mBitmap) {

		// Clears the old Uri and starts a fresh download, so for a moment after showing, the list
		// is empty and a quick tap hits the loading toast.
		images.clear();
		setUri();
		String urlnum = CommonUtil.getInviteCode(context);
		share_url = "http://www.app.example/r/" + urlnum;
		share_title = context.getString(R.string.share_title);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_code_invite, null);
		TextView titletv = (TextView) layout.findViewById(R.id.title);
		ImageView codeimg = (ImageView) layout.findViewById(R.id.codeimg);
		titletv.setText(title);
		codeimg.setImageBitmap(mBitmap);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		// Outside touches cancel the dialog like back does, skipping the share and the bitmap
		// recycle done by the button.
		dialog.setCanceledOnTouchOutside(true);
		layout.findViewById(R.id.closebtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The share happens only once the background save has added a Uri; until
						// then the dialog stays open.
						if (images.size() != 0) {
							dialog.dismiss();
							mBitmap.recycle();
							// Message is the share title, a fixed prompt string and
							// MainActivity.mUrl, one per line.
							String msg = share_title
									+ "\n"
									+ context
											.getString(R.string.user_click)
									+ "\n"
									+ MainActivity.mUrl;
							ShareToWeixinZone.share((Activity) context, msg,
									images);
						} else {
							// Duration 0 is Toast.LENGTH_SHORT.
							Toast.makeText(context,
									context.getString(R.string.loading_data), 0)
									.show();
						}
					}
				});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 显示夺宝引导图
	 */
	public void showDuobaoGuide() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.duobao_guide, null);
		ImageView close = (ImageView) layout.findViewById(R.id.iv_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// addContentView adds the guide alongside whatever the shared dialog already holds rather
		// than replacing it.
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * 领取红包(夺宝)结果弹框
	 */
	public void showRedbagResult(Redbag item) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_redbag, null);
		TextView title = (TextView) layout.findViewById(R.id.title);
		TextView detail = (TextView) layout.findViewById(R.id.detail);
		TextView money = (TextView) layout.findViewById(R.id.money);
		TextView close = (TextView) layout.findViewById(R.id.closebtn);
		title.setText(item.getTitle());
		detail.setText(item.getDate());
		// The task amount is followed by the currency-unit string, for example an amount of 5
		// shows as 5 plus that unit.
		money.setText(item.getTaskOut() + context.getString(R.string.lebi));
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 未领取奖励提示
	 */
	public void showNotgetReward() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_notgetreward, null);
		dialog.setTitle(R.string.notgetreward_title);
		// Turns off the unclaimed-reward reminder by writing false under the key "unget_noticce";
		// readers must use that exact spelling.
		layout.findViewById(R.id.nonotice).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 不用提醒
						PreferenceUtil.getInstance(context).setBoolean(
								"unget_noticce", false);
						dialog.dismiss();
					}
				});

		layout.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 新人分享1--奖励引导到分享
	 */
	public void showSingleShare() {
		// Same preparation as showMyCodeInvite: restart the icon download and build the share
		// fields before showing.
		images.clear();
		setUri();
		String urlnum = CommonUtil.getInviteCode(context);
		share_url = "http://www.app.example/r/" + urlnum;
		share_title = context.getString(R.string.share_title);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_single_share1, null);
		layout.findViewById(R.id.btn_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (images.size() != 0) {
							dialog.dismiss();
							String msg = share_title
									+ "\n"
									+ context
											.getString(R.string.user_click)
									+ "\n"
									+ MainActivity.mUrl;
							ShareToWeixinZone.share((Activity) context, msg,
									images);
						} else {
							Toast.makeText(context,
									context.getString(R.string.loading_data), 0)
									.show();
						}
					}
				});
		layout.findViewById(R.id.iv_close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		// Stays set on the shared dialog until a later call such as showMyCodeInvite sets it back
		// to true.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * 新人分享操作界面
	 */
	public void showSingleShare2(Handler mHandler) {
		// Tapping btn_get posts message 31 to MainActivity before dismissing; if showInputCode ran
		// earlier, its dismiss listener then posts 32 too.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_single_share2, null);
		layout.findViewById(R.id.btn_get).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((MainActivity) context).sendEmptyMessage(31);
						dialog.dismiss();
					}
				});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Runs the network download on a new thread because returnBitMap blocks; each successful call
	 * inserts another copy of the icon into the device's image store.
	 */
	private void setUri() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = returnBitMap("http://engine.app.example/images/icon_72.png");
				String path = MediaStore.Images.Media.insertImage(
						context.getContentResolver(), bitmap, null, null);
				// insertImage returns null when the image could not be stored
				if (path == null) {
					return;
				}
				final Uri uri = Uri.parse(path);
				// Handing the Uri to the main looper keeps every change to images on the thread
				// where the click handlers read it.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						images.add(uri);
					}
				});
			}
		}).start();
	}

	/**
	 * Blocking HTTP GET that decodes the response into a Bitmap; it must not be called on the main
	 * thread, and it returns null when the request throws IOException or the body is not a
	 * decodable image.
	 */
	private Bitmap returnBitMap(String url) {
		Log.i("returnBitMap", "url=" + url);
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			// decodeStream returns null for data it cannot decode; the caller then passes that
			// null on to insertImage.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}
}
