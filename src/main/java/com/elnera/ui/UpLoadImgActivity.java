/*
 * Lets the user attach up to five gallery images and optional text to a task, then submits them
 * with the task id in one request. A pick goes through onActivityResult, which resolves a file
 * path into curPath, and then onResume, which size-checks that path and appends it to uriArr, the
 * list the grid adapter draws from. Tapping a thumbnail opens a viewer and long-pressing one
 * offers deletion. The upload bar validates input and asks for confirmation before sendAuditInfo2
 * posts everything and closes the screen.
 */
package com.elnera.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnera.adapter.UploadImgAdapter;
import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.util.DataUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.JsonUtil;
import com.elnera.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_uploadimg)
public class UpLoadImgActivity extends BaseActivity {
	@ViewInject(R.id.edittext)
	private EditText edittext;
	private UploadImgAdapter mAdapter;
	@ViewInject(R.id.gridView1)
	private GridView gridView1;
	/**
	 * Request code passed to the gallery picker and matched again in onActivityResult.
	 */
	private final int IMAGE_OPEN = 1;// 打开图片标记
	/**
	 * Shared with the adapter, so every add or remove must be followed by notifyDataSetChanged to
	 * redraw the grid.
	 */
	private ArrayList<String> uriArr = new ArrayList<String>();
	/**
	 * Holds the path picked in onActivityResult until onResume, which runs after the result is
	 * delivered. It is reset to null there so a later resume does not add the same image again.
	 */
	private String curPath;
	private DataTask task;
	@ViewInject(R.id.uploadLin)
	private LinearLayout uploadLin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setTitle(R.string.uploadimg_title);
		// The task extra is required: every branch below reads task, so starting this screen
		// without it fails here.
		task = (DataTask) getIntent().getSerializableExtra("task");
		mAdapter = new UploadImgAdapter(this, uriArr);
		gridView1.setAdapter(mAdapter);
		uploadLin.setOnClickListener(this);
		// The text field is shown only when the task carries a hint; the same check in onClick
		// decides whether text is mandatory.
		if (TextUtils.isEmpty(task.getFirstTip())) {// 查找文本提示语
			edittext.setVisibility(View.GONE);
		} else {
			edittext.setVisibility(View.VISIBLE);
			edittext.setHint(task.getFirstTip());
		}
		gridView1.setVisibility(View.VISIBLE);
		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
				// The cell at index uriArr.size(), one past the last image, is the add cell. For
				// example, with 3 images, positions 0 to 2 open the viewer and position 3 opens
				// the gallery.
				if (position == uriArr.size()) {
					// Caps the list at five images; a tap on the add cell at that point shows a
					// toast instead of opening the picker.
					if (uriArr.size() >= 5) {
						showLongToast(getString(R.string.uploadimg_only_fivepic));
					} else {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, IMAGE_OPEN);
					}
				} else {
					Intent intent = new Intent(UpLoadImgActivity.this, ViewImgActivity.class);
					LogUtil.d(uriArr.get(position));
					intent.putExtra("path", uriArr.get(position));
					startActivity(intent);
				}
			}
		});
		gridView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// A long-press on the add cell is consumed without a dialog, since it has no image
				// to delete.
				if (position < uriArr.size()) {
					dialog(position);
				}
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (curPath != null) {
			// Oversized picks are dropped and reported; either way curPath is cleared.
			if (isOutOfSize(curPath)) {
				showLongToast(getString(R.string.uploadimg_outofsize));
				curPath = null;
			} else {
				uriArr.add(curPath);
				mAdapter.notifyDataSetChanged();
				curPath = null;
			}

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.uploadLin:
			final String editstr = edittext.getText().toString();
			// Text is checked first, then images, and the confirmation dialog appears only when
			// both pass. The text is captured now, so the dialog sends what was typed at click
			// time.
			if (!TextUtils.isEmpty(task.getFirstTip()) && TextUtils.isEmpty(editstr)) {
				showLongToast(getString(R.string.uploadimg_inputcontent));
			} else if (DataUtil.getInstance(this).isNeedUpload(task) && uriArr.size() == 0) {// 需要上传图片并且还没有提交
				showLongToast(getString(R.string.uploadimg_choosefile));
			} else {
				DialogUtil.showDialog(this, getString(R.string.uploadimg_ensuretitle),
						getString(R.string.uploadimg_ensuremsg), getString(R.string.sure),
						getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								sendAuditInfo2(UpLoadImgActivity.this, editstr);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
			}
			break;

		default:
			break;
		}
	}

	protected void dialog(final int position) {
		DialogUtil.showDialog(UpLoadImgActivity.this, getString(R.string.notice),
				getString(R.string.uploadimg_ensuredeleteimg), getString(R.string.sure), getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						uriArr.remove(position);
						mAdapter.notifyDataSetChanged();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
	}

	// 判断图片大小是否超过5M
	public boolean isOutOfSize(String path) {
		File file = new File(path);
		// A path that does not exist as a file counts as within the limit and is still added. The
		// limit is 5 * 1024 * 1024 = 5,242,880 bytes, so a file of exactly that size passes.
		if (file.exists()) {
			if (file.length() > 5 * 1024 * 1024) {// 不能大于5M
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			/*** 来自相册图片选择 ***/
			case IMAGE_OPEN:
				Uri selectedImage = data.getData();
				LogUtil.d("selectedImage=" + selectedImage.getPath());
				// When the URI's path is a readable file it is used directly; otherwise the
				// content URI is resolved through the MediaStore DATA column. If that query
				// returns null or no rows, curPath stays null and nothing is added on resume.
				if (new File(selectedImage.getPath()).exists()) {
					curPath = selectedImage.getPath();
				} else {
					String[] filePathColumn = new String[] { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
					if (cursor != null) {
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
							curPath = cursor.getString(columnIndex);
						}
						cursor.close();
					}
				}
				break;
			}
		}
	}

	// 发送
	public void sendAuditInfo2(final Context context, String content) {
		showLoadingDialog();
		// Sends all picked paths, the task id as a string and the entered text in one request.
		HttpUtil.requestAuditInfo2(UpLoadImgActivity.this, uriArr, task.getId() + "", content,
				new Callback.CommonCallback<String>() {

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						Toast.makeText(UpLoadImgActivity.this, throwable.getMessage(), Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFinished() {
						// Runs whatever the outcome, so the loading dialog is also closed on error
						// and cancellation.
						closeLoadingDialog();
					}

					@Override
					public void onSuccess(String result) {
						LogUtil.d(result);
						closeLoadingDialog();
						try {
							JSONObject json = new JSONObject(result);
							// An empty errMsg means success, and the server's optional message is
							// shown. Either way the screen closes, but a reply that is not valid
							// JSON leaves it open.
							if (TextUtils.isEmpty(JsonUtil.getStr(json, "errMsg"))) {
								if (json.has("message")) {
									Toast.makeText(UpLoadImgActivity.this, JsonUtil.getStr(json, "message"),
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(UpLoadImgActivity.this, JsonUtil.getStr(json, "errMsg"),
										Toast.LENGTH_LONG).show();
							}
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
