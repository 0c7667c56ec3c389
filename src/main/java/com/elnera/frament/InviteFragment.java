/*
 * Shows the user's invitation summary and routes taps on its parts to other screens and dialogs.
 * The annotated fields are the layout's views; onCreateView hooks up the title-bar record link,
 * and onActivityCreated sets the level badge and invite code from stored preferences and registers
 * this fragment as the click listener for the rest. reloadData fills in the invite earnings and
 * invitee count from the same preferences. onClick dispatches on view id to the record screen, the
 * level web page, a copy-to-clipboard dialog, a QR-code dialog or the spread screen.
 */
package com.elnera.frament;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnera.libao.R;
import com.elnera.ui.RecordActivityOld;
import com.elnera.ui.SpreadActivity;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.MyDialog;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_invite)
public class InviteFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.invitecode)
	private TextView inviteCodeTv;
	@ViewInject(R.id.userlv)
	private ImageView userLv;
	@ViewInject(R.id.invitetotal)
	private TextView userTotal;
	@ViewInject(R.id.invitepersonnum)
	private TextView userPersonnum;
	@ViewInject(R.id.codelin)
	private LinearLayout codelin;
	@ViewInject(R.id.inviteimg)
	private LinearLayout inviteimg;
	
	@ViewInject(R.id.invitelin)
	private LinearLayout inviteLin;

	@ViewInject(R.id.invitebtn)
	private Button invitebtn;

	@ViewInject(R.id.inviterecord_lin)
	private LinearLayout inviterecord_lin;//邀请记录

	//标题栏
		@ViewInject(R.id.invite_title)
		private TextView invite_title;
		@ViewInject(R.id.invite_record)
		private TextView invite_record;
		/**
		 * Captured in onCreate and used by onClick as the context for intents and dialogs.
		 */
		private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// invite_record is used right after this call, so this relies on the super call having
		// inflated the layout and filled the annotated fields.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		invite_record.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A missing "introlvl" value arrives as the empty string, which setLvImage shows as the
		// level 1 badge.
		setLvImage(getPref().getString("introlvl", ""));
		
		userLv.setOnClickListener(this);

		inviteCodeTv.setText(CommonUtil.getInviteCode(getActivity()));
		codelin.setOnClickListener(this);

		inviteimg.setOnClickListener(this);
		inviteLin.setOnClickListener(this);
		invitebtn.setOnClickListener(this);
		
		inviterecord_lin.setOnClickListener(this);
	}

	public void reloadData() {
		DecimalFormat df = new DecimalFormat("#.##");
		
		// The stored total goes through NumTOBi1, is parsed as a float and divided by 10; for
		// example, a converted value of "125" gives 12.5.
		double amount = Float.parseFloat(CommonUtil.NumTOBi1(getPref().getString("inviteTotal", "0"))) / 10;
		
		// The "#.##" pattern keeps at most two decimals and drops trailing zeros, so 12.5 shows as
		// "12.5" and 10.0 shows as "10".
		userTotal.setText(df.format(amount) + "");

		userPersonnum.setText(getPref().getString("inviteSize", "0"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// The title-bar link and inviterecord_lin both open RecordActivityOld with order 2, so the
		// same record screen has two entry points.
		case R.id.invite_record: //邀请记录
			Intent mIntent2 = new Intent(mActivity, RecordActivityOld.class);
			mIntent2.putExtra("order", 2);
			startActivity(mIntent2);
			break;
		case R.id.userlv:
			CommonUtil.ToWebActivity(mActivity, getString(R.string.me_menu2), HttpUtil.getUrlMemberLvl(getActivity()));
			break;
		case R.id.inviterecord_lin:
			Intent intent = new Intent(mActivity, RecordActivityOld.class);
			intent.putExtra("order", 2);
			startActivity(intent);
			break;
		case R.id.codelin: //拷贝邀请码到剪切板
			// The invite code reaches the clipboard only when the user presses the dialog's single
			// button, because the copy runs inside that button's callback.
			DialogUtil.showSingleBtnDialog(getContext(), getString(R.string.notice),
					getString(R.string.feedback_copy_succ),
					getString(R.string.hasknown), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							CommonUtil.ClipStr(getActivity(), CommonUtil.getInviteCode(getActivity()));
						}
					});
			break;

		case R.id.inviteimg://二维码
			// The QR image is 200 by 200 and encodes this URL with the current invite code
			// appended; the dialog is labelled with the user's uid.
			String inviteurl = "http://www.rewards.example/r/" + CommonUtil.getInviteCode(getActivity());
			new MyDialog(getActivity()).showMyCode("ID:" + getPref().getUid(),
					CommonUtil.createQRImage(inviteurl, 200, 200));
			break;
		case R.id.invitelin://邀请
			Intent intent3 = new Intent(getActivity(), SpreadActivity.class);
			startActivity(intent3);
			break;
		default:
			break;
		}
	}

	/**
	 * Maps levels 1 to 11 to the matching lv_ badge. An empty string shows lv_1. Any other number
	 * leaves the current image unchanged, and non-numeric text makes parseInt throw
	 * NumberFormatException.
	 */
	public void setLvImage(String lvnumber) {
		if (lvnumber.isEmpty()) {
			userLv.setImageResource(R.drawable.lv_1);
		} else {
            int index = Integer.parseInt(lvnumber);
            switch (index) {
                case 1:
                    userLv.setImageResource(R.drawable.lv_1);
                    break;
                case 2:
                    userLv.setImageResource(R.drawable.lv_2);
                    break;
                case 3:
                    userLv.setImageResource(R.drawable.lv_3);
                    break;
                case 4:
                    userLv.setImageResource(R.drawable.lv_4);
                    break;
                case 5:
                    userLv.setImageResource(R.drawable.lv_5);
                    break;
                case 6:
                    userLv.setImageResource(R.drawable.lv_6);
                    break;
                case 7:
                    userLv.setImageResource(R.drawable.lv_7);
                    break;
                case 8:
                    userLv.setImageResource(R.drawable.lv_8);
                    break;
                case 9:
                    userLv.setImageResource(R.drawable.lv_9);
                    break;
                case 10:
                    userLv.setImageResource(R.drawable.lv_10);
                    break;
                case 11:
                    userLv.setImageResource(R.drawable.lv_11);
                    break;
                default:
                    break;

		}

	}
	}
}
