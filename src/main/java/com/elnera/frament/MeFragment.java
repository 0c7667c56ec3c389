/*
 * Drives the user's profile screen: it shows the account name and invite code, shows the register
 * entry only while no user name is stored, shows the invite entry only while no inviter is stored,
 * and shows the baopin entry only when the loaded task list holds the task with id 1049. onCreate
 * works out the invite code and its URL before onCreateView fills the views and makes this
 * fragment the click listener for every entry. onResume calls reloadData each time the screen
 * returns, which redoes those visibility choices and the task check. Every tap goes through one
 * onClick switch that opens an activity, a web page, a dialog or the clipboard.
 */
package com.elnera.frament;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dralavo.manage.ASO;

import com.elnera.libao.R;
import com.elnera.model.DataTask;
import com.elnera.ui.AccountActivity;
import com.elnera.ui.InviteActivity;
import com.elnera.ui.RecordActivityOld;
import com.elnera.ui.RegisterActivity;
import com.elnera.ui.ScoreActivity;
import com.elnera.util.CommonUtil;
import com.elnera.util.DataUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.MyDialog;
import com.elnera.util.ShareUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The fields below are read only after super.onCreateView returns, so the layout named here must
 * be inflated and bound by that call.
 */
@ContentView(R.layout.fragment_me)
public class MeFragment extends BaseFragment {

    @ViewInject(R.id.register)
    private TextView register;

    @ViewInject(R.id.mycodeimg)
    private ImageView mycodeimg;

    @ViewInject(R.id.copy)
    private TextView copy;

    @ViewInject(R.id.xtdlin)
    private LinearLayout xtdlin;

    @ViewInject(R.id.me_menu_item1)
    private LinearLayout menu_item1;

    @ViewInject(R.id.me_menu_item2)
    private LinearLayout menu_item2;

    @ViewInject(R.id.me_menu_item3)
    private LinearLayout menu_item3;

    @ViewInject(R.id.me_menu_item4)
    private LinearLayout menu_item4;

    @ViewInject(R.id.me_menu_item5)
    private LinearLayout menu_item5;

    @ViewInject(R.id.me_menu_item6)
    private LinearLayout menu_item6;

    @ViewInject(R.id.me_menu_item7)
    private LinearLayout menu_item7;

    @ViewInject(R.id.me_menu_item8)
    private LinearLayout menu_item8;

    @ViewInject(R.id.me_menu_xtd)
    private LinearLayout menu_xtd;

    @ViewInject(R.id.me_menu_baopin)
    private LinearLayout menu_baopin;


    @ViewInject(R.id.invitecode)
    private TextView invitecode;

    @ViewInject(R.id.account)
    private TextView account;

    @ViewInject(R.id.invite_divide)
    private View invite_divide;

    /**
     * Cached in onCreate and used by the click handlers to start screens and show dialogs.
     */
    private Activity activity;

    /**
     * Invite code read in onCreate; it is displayed, copied to the clipboard and is the tail of
     * inviteurl.
     */
    private String codestr;

    /**
     * Replaced wholesale from DataUtil by setBaopin and onFreshDone; it is only read to look for
     * task 1049.
     */
    private ArrayList<DataTask> tasks = new ArrayList<DataTask>();

    /**
     * Text that the QR image shown on a tap of mycodeimg encodes.
     */
    private String inviteurl;

    public MeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run first, since the injected view fields are used straight after it.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        /**
         * 填充数据
         */
        account.setText(getPref().getUserName());
        // codestr is already set because onCreate runs before onCreateView.
        invitecode.setText(codestr);
        initListener();
        return contentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        codestr = CommonUtil.getInviteCode(activity);
        // Fixed site prefix followed by the invite code.
        inviteurl = "http://www.app-site.example/r/" + codestr;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An empty "inviter" preference shows the invite entry and its divider; any other value
        // hides both.
        if (getPref().getString("inviter", "").equals("")) {
            menu_item1.setVisibility(View.VISIBLE);
            invite_divide.setVisibility(View.VISIBLE);
        } else {
            menu_item1.setVisibility(View.GONE);
            invite_divide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerun on every resume so the name, register entry, invite entry and baopin entry match
        // preferences and tasks changed while another screen was in front.
        reloadData();
    }

    /**
     * Has three outcomes: a non-empty task list decides visibility at once; an empty list while
     * DataUtil's isReuest is true shows a loading dialog and waits for the load listener; an empty
     * list otherwise hides the entry.
     */
    private void setBaopin() {
        tasks = DataUtil.getInstance(getActivity()).getTaskList();
        if (tasks.size() != 0) {
            // Hidden first, so a loop that finds no task 1049 leaves it hidden; finding it shows
            // the entry and stops.
            menu_baopin.setVisibility(View.GONE);
            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).getId() == 1049) {
                    menu_baopin.setVisibility(View.VISIBLE);
                    return;
                }
            }
        } else {
            if (DataUtil.getInstance(getActivity()).isReuest()) {
                showLoadingDialog();
                // On success onFreshDone rereads the list; on failure the dialog is closed and the
                // entry stays hidden.
                DataUtil.getInstance(getActivity()).addLoadListener(new DataUtil.onLoadListener() {
                    @Override
                    public void onLoadDone(boolean isSuccess) {
                        if (isSuccess) {
                            onFreshDone();
                        } else {
                            closeLoadingDialog();
                            menu_baopin.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                menu_baopin.setVisibility(View.GONE);
            }
        }
    }




    /**
     * Closes the loading dialog opened by setBaopin and reads the list again; an empty list hides
     * the entry and shows the freshdone toast, otherwise the entry is visible only if task 1049 is
     * present, e.g. ids 12 and 1049 show it, ids 12 and 30 hide it.
     */
    public void onFreshDone() {
        closeLoadingDialog();
        tasks = DataUtil.getInstance(getActivity()).getTaskList();
        if (tasks.size() == 0) {
            menu_baopin.setVisibility(View.GONE);
            showShortToast(getString(R.string.freshdone));
            return;
        }
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).getId() == 1049) {
                menu_baopin.setVisibility(View.VISIBLE);
                return;
            }
        }
        menu_baopin.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the tap first; the switch below only covers this screen's own
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.me_menu_baopin:
                // When ShareUtil.IF_INIT is false the tap does nothing.
                if (ShareUtil.IF_INIT) {
                    ASO.getInstance().show(getActivity());
                }
                break;
            case R.id.me_menu_xtd:
                CommonUtil.ToWebActivity(activity, getString(R.string.menu_xtd), HttpUtil.getUrlXtdPage(activity));
                break;
            case R.id.register:
                activity.startActivity(new Intent(activity,RegisterActivity.class));
                break;
            case R.id.copy:
                // The code reaches the clipboard only when the dialog's button is pressed, not on
                // the tap itself.
                DialogUtil.showSingleBtnDialog(activity, getString(R.string.notice), getString(R.string.copy_success), getString(R.string.hasknown),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CommonUtil.ClipStr(activity, codestr);
                            }
                        });
                break;
            case R.id.mycodeimg:
                MyDialog imgDialog = new MyDialog(activity);
                // Dialog with the caption "ID:" plus the uid and a 200 by 200 QR image of
                // inviteurl.
                imgDialog.showMyCode("ID:" + getPref().getUid(), CommonUtil.createQRImage(inviteurl, 200, 200));
                break;
            case R.id.me_menu_item1:
                // Checked again at tap time, so a stored inviter blocks the invite screen even if
                // the entry is still visible.
                if (getPref().getString("inviter", "").equals("")) {

                    Intent mIntent = new Intent(activity, InviteActivity.class);
                    activity.startActivity(mIntent);
                }
                break;
            case R.id.me_menu_item2:
                String url = HttpUtil.getUrlMemberLvl(activity);
                CommonUtil.ToWebActivity(activity, getString(R.string.me_menu2), url);
                break;
            case R.id.me_menu_item3:
                startActivity(new Intent(activity, ScoreActivity.class));
                break;
            case R.id.me_menu_item4:
                startActivity(new Intent(activity, AccountActivity.class));
                break;
            case R.id.me_menu_item5:
                CommonUtil.ToWebActivity(activity, getString(R.string.me_menu5), HttpUtil.getUrlGather(activity));
                break;
            case R.id.me_menu_item6:
                Intent intent1 = new Intent(activity, RecordActivityOld.class);
                // The three record entries open the same activity and differ only in the "order"
                // extra: 0, 1 and 2.
                intent1.putExtra("order", 0);
                startActivity(intent1);
                break;
            case R.id.me_menu_item7:
                Intent intent2 = new Intent(activity, RecordActivityOld.class);
                intent2.putExtra("order", 1);
                startActivity(intent2);
                break;
            case R.id.me_menu_item8:
                Intent intent3 = new Intent(activity, RecordActivityOld.class);
                intent3.putExtra("order", 2);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * 加载监听
     */
    private void initListener() {
        // Each clickable view is routed to this fragment's onClick; a new entry needs both a line
        // here and a case there.
        register.setOnClickListener(this);
        mycodeimg.setOnClickListener(this);
        copy.setOnClickListener(this);
        menu_item1.setOnClickListener(this);
        menu_item2.setOnClickListener(this);
        menu_item3.setOnClickListener(this);
        menu_item4.setOnClickListener(this);
        menu_item5.setOnClickListener(this);
        menu_item6.setOnClickListener(this);
        menu_item7.setOnClickListener(this);
        menu_item8.setOnClickListener(this);

        menu_xtd.setOnClickListener(this);
        menu_baopin.setOnClickListener(this);
    }

    public void reloadData() {
        // A null account means the views are not bound yet, so the view updates are skipped and
        // only setBaopin runs.
        if (account != null) {
            // An empty stored user name shows the register entry; any name hides it.
            if (!getPref().getUserName().equals("")) {
                register.setVisibility(View.GONE);
            } else {
                register.setVisibility(View.VISIBLE);
            }
            account.setText(getPref().getUserName());

            if (getPref().getString("inviter", "").equals("")) {
                menu_item1.setVisibility(View.VISIBLE);
                invite_divide.setVisibility(View.VISIBLE);
            } else {
                menu_item1.setVisibility(View.GONE);
                invite_divide.setVisibility(View.GONE);
            }
        }
        setBaopin();
    }

}
