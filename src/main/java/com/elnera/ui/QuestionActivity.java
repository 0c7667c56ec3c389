/*
 * Shows one question-and-answer ad per request. It fetches a question from the server, loads its
 * image, then reveals the answer and merchant buttons. Tapping answer opens a four-choice panel,
 * and a correct pick posts a message to mHandler. mHandler submits the answer once and shows the
 * reward dialog, whose buttons post exit or next codes back to the same handler. A server error
 * stores today's formatted date under "addate", and onCreate skips the fetch and shows the error
 * view while that stored date matches today.
 */
package com.elnera.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.elnera.libao.R;
import com.elnera.model.Merchant;
import com.elnera.model.Question;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.ImageLoaderUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressLint("HandlerLeak") @ContentView(R.layout.activity_question)
public class QuestionActivity extends BaseActivity {
	/**
	 * Message codes for mHandler: 4 closes the screen, 5 loads the next question, and 2 means a
	 * correct choice was tapped and the answer should be sent.
	 */
	public static final int adresult_exit_what = 4;
	public static final int adresult_next_what = 5;
	public static final int local_what = 2;
	
	@ViewInject(R.id.question_image)
	private ImageView ADImage;
	@ViewInject(R.id.aduser)
	private ImageButton aduser_btn;
	@ViewInject(R.id.answer)
	private TextView answer_btn;
	/**
	 * Null until a fetch succeeds, so both button handlers check it before use.
	 */
	private Question mQuestion;
	private Animation aduser_anim, answer_anim;
	private Animation qt_anim;
	private Resources Res;
	private PopupWindow  pop_qt, pop_adresult;
	/**
	 * Blocks a second answer request while one is in flight; it is set in mHandler and cleared
	 * when the request errors or succeeds.
	 */
	private boolean isloadanswer = false; 
	@ViewInject(R.id.question_panel)
	private View question_panel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.question_title);
		aduser_btn.setOnClickListener(this);
		answer_btn.setOnClickListener(this);
		// Each animation slides its view from an offset to its laid-out place over 1000 ms: the
		// answer button from 400 px above, the merchant button from 500 px left, and the question
		// panel from 800 px below.
		answer_anim = new TranslateAnimation(0, 0, -400, 0);
		aduser_anim = new TranslateAnimation(-500, 0, 0, 0);
		qt_anim = new TranslateAnimation(0, 0, 800, 0);
		aduser_anim.setDuration(1000);
		answer_anim.setDuration(1000);
		qt_anim.setDuration(1000);
		Res = getResources();
		String dateformat = CommonUtil.formatDate(new Date());
		// Comparing formatted dates keeps the error state for the rest of the day it was stored;
		// on any other day, or when nothing is stored, a new question is fetched.
		if(this.getPref().getString("addate", "").equals(dateformat)){
			showErrMsg();
		}else{
			UpdateData();
		}		
	}
    
	/**
	 * Replaces the question views with the error view and hides the answer button.
	 */
	protected void showErrMsg(){
    	answer_btn.setVisibility(View.GONE);
    	((TextView)findViewById(R.id.title)).setText(R.string.qt_error);
    	findViewById(R.id.qt_error).setVisibility(View.VISIBLE);
    	findViewById(R.id.qt_normal).setVisibility(View.GONE);
    	findViewById(R.id.qt_other).setVisibility(View.GONE);
    }
	/**
	 * Failure and completion both close the loading dialog and reveal the buttons, so the question
	 * can be answered even when its image fails. The isFinishing checks keep late callbacks from
	 * touching dialogs of a closing screen.
	 */
	protected void updateImage() {
		ImageLoaderUtil.displayImage(mQuestion.getImg(), ADImage, this,ImageLoaderUtil.options_progress,new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				if (!isFinishing()) {
					showLoadingDialog();
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (!isFinishing()) {
					closeLoadingDialog();
					showBtn();
				}
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (!isFinishing()) {
					closeLoadingDialog();
					showBtn();
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

		});
	}
    
	/**
	 * Every key read here is required, and a missing one throws JSONException, which sendQuestion
	 * catches and prints without changing the screen.
	 */
	public Question getQuestionFromJson(JSONObject json) throws JSONException{
		
		int id=json.getInt("id");
		int advId=json.getInt("advId");
		String title=json.getString("title");
		String img=json.getString("img");
		String pageLink=json.getString("pageLink");
		String url=json.getString("url");
		String stype=json.getString("stype");
		int status=json.getInt("status");
		String question=json.getString("question");
		String answer=json.getString("answer");
		String adType=json.getString("adType");
		String options=json.getString("options");
		long taskOut=json.getLong("taskOut");
		// merchant arrives as a string holding a nested JSON object, so it is parsed a second
		// time.
		String chant=json.getString("merchant");
		JSONObject json1=new JSONObject(chant);
		String mertitle=json1.getString("title");
		String meraddr=json1.getString("address");
		// url is read only when the raw merchant text contains "url" anywhere. Otherwise it stays
		// empty, which the merchant dialog treats as having no link.
		String merurl="";
		if(chant.contains("url")){
			merurl=json1.getString("url");
		}
		String mermobile=json1.getString("mobile");
		return new Question(id, advId, title, img, pageLink, url, stype, status, question, answer, adType, options, taskOut, new Merchant(mertitle, meraddr, merurl, mermobile));
	}
	
	public void hideBtn() {
		findViewById(R.id.qt_error).setVisibility(View.GONE);
		findViewById(R.id.qt_normal).setVisibility(View.GONE);
		findViewById(R.id.qt_other).setVisibility(View.GONE);
		answer_btn.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ImageLoaderUtil.stopload(this);
		closeLoadingDialog();
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			ImageLoaderUtil.stopload(this);
			closeLoadingDialog();
			finish();
			break;
		case R.id.answer:
		    if(mQuestion != null){
		    	// The regex needs the escape because a bare | matches the empty string and would
		    	// split between every character; "A|B|C|D" gives four choices.
		    	String[] choice = mQuestion.getOptions().split("\\|");
				showQuestion(mQuestion.getQuestion(), choice, mQuestion.getAnswer(), mHandler);
		    }
			break;
		case R.id.aduser:
			if (mQuestion != null) {
				// The positive button opens the merchant url in WebActivity, or shows a toast when
				// the url is empty; the negative button only closes the dialog.
				DialogUtil.showDialog(this, Res
						.getString(R.string.adusermsg), mQuestion
						.getMerchant().showasdialog(), Res
						.getString(R.string.gotonet), Res
						.getString(R.string.hasknown),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (!mQuestion.getMerchant().getUrl()
										.equals("")) {
									Intent appstore = new Intent(
											QuestionActivity.this,
											WebActivity.class);
									appstore.putExtra("title", mQuestion
											.getMerchant().getTitle());
									appstore.putExtra("url", mQuestion
											.getMerchant().getUrl());
									startActivity(appstore);
								} else {
									Toast.makeText(QuestionActivity.this,
											R.string.qt_nofindurl,
											Toast.LENGTH_SHORT).show();
								}
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
							}
						});
			}
			break;
		default:
			break;
		}
	}
	
   /**
    * onFinished closes the loading dialog that mHandler opened, whatever the outcome.
    */
   public void sendAnswer(String questionId, String anw){
		    HttpUtil.requestAnswer(this, questionId, anw, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				isloadanswer = false;
			}

			@Override
			public void onFinished() {
				closeLoadingDialog();
			}

			@Override
			public void onSuccess(String result) {
				if(!isFinishing()){
					isloadanswer = false;
					JSONObject json;
					try {
						json = new JSONObject(result);
						// Here an error means a non-empty errMsg value, shown as a long toast; an
						// empty one passes the money value to the reward dialog.
						if (!json.getString("errMsg").equals("")) {
							Toast.makeText(QuestionActivity.this,
									json.getString("errMsg"), Toast.LENGTH_LONG)
									.show();
						} else {
							if (!isFinishing()) {
								ShowAdResult(json.getString("money"), mHandler);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
   }
   
   public void sendQuestion(){
	     HttpUtil.requestQuestion(this, new Callback.CommonCallback<String>() {

		@Override
		public void onCancelled(Callback.CancelledException cex) {	
			
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (!isFinishing()) {
				showShortToast(getString(R.string.network_exception));
			}
		}

		@Override
		public void onFinished() {
			
		}

		@Override
		public void onSuccess(String result) {
			if (!isFinishing()) {
				JSONObject json;
				try {
					json = new JSONObject(result);
					// Unlike sendAnswer, any response whose text contains "errMsg" counts as an
					// error, whatever its value.
					if(result.contains("errMsg")){
						showErrMsg();
						getPref().setString("addate", CommonUtil.formatDate(new Date()));
					}else{
						mQuestion = getQuestionFromJson(json);
						updateImage();
					}
				  } catch (JSONException e) {
					 e.printStackTrace();
				   }
			    }	
		}
	});
      
   }
    
	/**
	 * The message is the reward amount between two string resources. Each button only posts a code
	 * to handler, which decides whether to exit or load the next question.
	 */
	public void ShowAdResult(final String result,final Handler handler) {
		String msg = Res.getString(R.string.adresult_get) + result + Res.getString(R.string.lebi);
		DialogUtil.showNoTitleDialog(this,msg, Res.getString(R.string.exit),Res.getString(R.string.qt_next), 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(adresult_exit_what);
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(adresult_next_what);
					}
				});
	}
    
	/**
	 * Handles messages on the thread that created the activity, and ignores any that arrive after
	 * the activity starts finishing.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isFinishing()) {
				switch (msg.what) {
				case local_what:
					if ((pop_qt != null) && (pop_qt.isShowing())) {
						pop_qt.dismiss();
					}
					if (!isFinishing()) {
						showLoadingDialog();
					}
					// Only the first correct tap sends. A repeat tap still opens the loading
					// dialog, and the pending request's onFinished closes it.
					if (!isloadanswer) {
						sendAnswer(String.valueOf(mQuestion.getId()), mQuestion.getAnswer());
						isloadanswer = true;
					}
					break;
				case adresult_exit_what:
					if ((pop_adresult != null) && (pop_adresult.isShowing()))
						pop_adresult.dismiss();
					finish();
					break;
				case adresult_next_what:
					if ((pop_adresult != null) && (pop_adresult.isShowing()))
						pop_adresult.dismiss();
					hideBtn();
					// Hides the old views first, then fetches a fresh question without the date
					// check that onCreate makes.
					UpdateData();
					break;
				}
			}
		};
	};
	
	public void showBtn() {
		findViewById(R.id.qt_error).setVisibility(View.GONE);
		findViewById(R.id.qt_normal).setVisibility(View.VISIBLE);
		findViewById(R.id.qt_other).setVisibility(View.VISIBLE);
		answer_btn.setVisibility(View.VISIBLE);
		aduser_btn.startAnimation(aduser_anim);
		answer_btn.startAnimation(answer_anim);
	}
    
   /**
    * choice must hold at least four entries because indexes 0 to 3 are read directly; fewer throws
    * ArrayIndexOutOfBoundsException, and entries past the fourth are ignored.
    */
   public void showQuestion(final String question, final String[] choice,
			final String answer, final Handler mHandler) {
	    question_panel.setVisibility(View.VISIBLE);
	    question_panel.startAnimation(qt_anim);
	    ((TextView)findViewById(R.id.pop_question)).setText(question);
	    TextView mch1 = (TextView)findViewById(R.id.pop_choice1);
	    TextView mch2 = (TextView)findViewById(R.id.pop_choice2);
	    TextView mch3 = (TextView)findViewById(R.id.pop_choice3);
	    TextView mch4 = (TextView)findViewById(R.id.pop_choice4);
		mch1.setText(choice[0]);
		mch2.setText(choice[1]);
		mch3.setText(choice[2]);
		mch4.setText(choice[3]);
		View.OnClickListener TvClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A choice is correct only when its text equals answer exactly. Either way the
				// panel hides after one tap, so after a wrong pick the user must press the answer
				// button again.
				if (((TextView) v).getText().equals(answer)) {
					mHandler.sendEmptyMessage(local_what);
				} else {
					Toast.makeText(QuestionActivity.this,
							getResources().getString(R.string.answer_wrong),
							Toast.LENGTH_SHORT).show();
				}
				question_panel.setVisibility(View.GONE);
			}
		};
		mch1.setOnClickListener(TvClick);
		mch2.setOnClickListener(TvClick);
		mch3.setOnClickListener(TvClick);
		mch4.setOnClickListener(TvClick);
	}
	
    public void UpdateData() {
    	 sendQuestion();    	          
    }

}
