package com.elnera.frament;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnera.dao.JsonStrDao;
import com.elnera.libao.R;
import com.elnera.model.JsonStr;
import com.elnera.ui.BindMobileActivity;
import com.elnera.ui.ExchangeActivity;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Charge tab: moves points to the account whose id is typed in, through exchange.action with
 * payType 3. The amounts are in yuan, at 100000 points a yuan like the other tabs.
 */
@ContentView(R.layout.fragment_donate)
public class ChargeFragment extends BaseFragment {

    @ViewInject(R.id.uid_edit)
    private EditText uidedit;

    @ViewInject(R.id.lezhuan_password_edit)
    private EditText lezhuan_password;

    @ViewInject(R.id.donate_explain)
    private TextView detail;

    @ViewInject(R.id.sure_btn)
    private Button sure;

    @ViewInject(R.id.chargetype_group)
    private RadioGroup charge_type;

    private Activity activity;

    private static final String default_payTyp = "3";

    private static final int MAX_UID_LENGTH = 10;

    private long lebinum = 0;

    private String pwd = "";

    private String uidstr = "";

    int exchangernum = 0;

    public ChargeFragment() {

    }

    private String getNoticeBeforeEx() {
        String content = "充值金额为：" + exchangernum + "元\n";
        content += "充值账号ID：" + uidstr + "\n";
        content += "预计到账时间：" + CommonUtil.getExchangeDate();
        return content;
    }

    private void sendExchange() {
        HttpUtil.requestExchange(activity, default_payTyp, uidstr, String.valueOf(exchangernum), pwd, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    closeLoadingDialog();
                    if (result.contains("errMsg")) {
                        showLongToast(getString(R.string.charge_fail) + "!\n" + json.getString("errMsg"));
                    } else {
                        String exchange = String.valueOf(json.getLong("exchange"));
                        getPref().setExchange(exchange);
                        lebinum = Long.parseLong(exchange);
                        activity.sendBroadcast(new Intent("com.elnera.score"));
                        ((ExchangeActivity) activity).ScoreChange();
                        DialogUtil.showSingleBtnDialog(activity, getString(R.string.notice),
                                getString(R.string.charge_success), getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        CommonUtil.ToWebActivity(activity, getString(R.string.me_menu7), HttpUtil.getUrlExchangeList(activity));
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLongToast(getString(R.string.charge_fail));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showLongToast(getString(R.string.charge_fail));
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                closeLoadingDialog();
            }
        });
    }

    public boolean check() {
        exchangernum = 0;
        switch (charge_type.getCheckedRadioButtonId()) {
            case R.id.chargetype_30:
                exchangernum = 30;
                break;
            case R.id.chargetype_50:
                exchangernum = 50;
                break;
            case R.id.chargetype_100:
                exchangernum = 100;
                break;
        }

        uidstr = uidedit.getText().toString().trim();
        pwd = lezhuan_password.getText().toString();

        if (exchangernum == 0) {
            showShortToast(getString(R.string.charge_entertoexchange));
            return false;
        }
        if (lebinum < 100000L * exchangernum) {
            showShortToast(getString(R.string.charge_too_big));
            return false;
        }
        if (uidstr.equals("")) {
            showShortToast(getString(R.string.charge_uid_notnull));
            return false;
        }
        if (uidstr.length() > MAX_UID_LENGTH) {
            showShortToast(getString(R.string.charge_uid_too_larger));
            return false;
        }
        if (pwd.equals("")) {
            showShortToast(getString(R.string.password_notnull));
            return false;
        }
        if (getPref().getMobile().equals("")) {
            DialogUtil.showDialog(activity, getString(R.string.notice), getString(R.string.bindmobile_detail), getString(R.string.sure), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(activity, BindMobileActivity.class));
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        sure.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        lebinum = Long.parseLong(getPref().getExchange());

        JsonStr detailjson = JsonStrDao.getInstance(activity).queryByName("donate_detail");
        if (detailjson != null) {
            detail.setText(detailjson.getJsonstr());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:
                if (check()) {
                    DialogUtil.showDialog(activity, getString(R.string.charge_before_title), getNoticeBeforeEx(),
                            getString(R.string.sure), getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    showLoadingDialog();
                                    sendExchange();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                }
                break;
        }
    }
}
