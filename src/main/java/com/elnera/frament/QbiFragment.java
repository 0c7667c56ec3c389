/*
 * Exchanges the user's lebi balance for Q coin. The user picks 10, 30 or 50 with a radio group,
 * enters a QQ number and password and taps the sure button. onActivityCreated loads the stored QQ
 * number and balance from preferences and the explanation text from JsonStrDao. The sure button
 * runs check, which fills the amount, QQ and password fields, then shows a confirmation dialog
 * whose positive button shows a loading dialog and calls sendExchange. On success the server's new
 * balance is saved, a score broadcast is sent, the hosting ExchangeActivity is told to refresh,
 * and a dialog offers the exchange list page.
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
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnera.dao.JsonStrDao;
import com.elnera.libao.R;
import com.elnera.model.JsonStr;
import com.elnera.ui.BindMobileActivity;
import com.elnera.ui.ExchangeActivity;
import com.elnera.ui.WebActivity;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.PreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_qbi)
public class QbiFragment extends BaseFragment {

    @ViewInject(R.id.qq_account_edit)
    private EditText qqnum;

    @ViewInject(R.id.lezhuan_password_edit)
    private EditText lezhuan_password;

    @ViewInject(R.id.forgetpassword)
    private TextView forgetpass;

    @ViewInject(R.id.qbi_exchange_explain)
    private TextView detail;

    @ViewInject(R.id.sure_btn)
    private Button sure;

    @ViewInject(R.id.chargetype_group)
    private RadioGroup charge_type;

    private Activity activity;

    /**
     * Pay type string sent unchanged with every exchange request.
     */
    private static final String default_payTyp = "1";

    /**
     * Balance loaded from preferences in onActivityCreated and replaced by the server's value
     * after a successful exchange; check compares against it.
     */
    private long lebinum = 0; // 乐币数量

    /**
     * Filled by check and read by sendExchange, so sendExchange is only meaningful after a check
     * that returned true.
     */
    private String pwd = ""; // 密码

    private String qqnumstr = "";

    /**
     * Amount chosen in the last check; 0 means no radio button matched.
     */
    int exchangernum = 0;

    public QbiFragment() {

    }

    /**
     * 兑换前提示
     */
    private String getNoticeBeforeEx() {
        // Uses exchangernum from the last check and the live QQ text, with the arrival date from
        // CommonUtil.
        String content = "提现金额为：" + exchangernum + "元\n";
        content += "提现方式：Q币\n";
        content += "QQ号：" + qqnum.getText().toString() + "\n";
        content += "预计到账时间：" + CommonUtil.getExchangeDate();
        return content;
    }

    /**
     * 发送兑换
     */
    private void sendExchange() {
        // Sends the pay type, QQ number, amount as a string and password stored by check.
        HttpUtil.requestExchange(activity, default_payTyp, qqnumstr, String.valueOf(exchangernum), pwd, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    closeLoadingDialog();
                    // Any response text containing "errMsg" counts as failure and that message is
                    // shown; a success response must carry a numeric "exchange", otherwise the
                    // JSONException branch shows the failure toast.
                    if (result.contains("errMsg")) {
                        showLongToast(getString(R.string.exchange_fail) + "!\n" + json.getString("errMsg"));
                    } else {
                        /**
                         * 提交成功
                         */
                        String exchange = String.valueOf(json.getLong("exchange"));
                        // The new balance goes to preferences and to lebinum, so the next check
                        // tests against it.
                        getPref().setExchange(exchange);
                        getPref().setQq(qqnum.getText().toString());
                        lebinum = Long.parseLong(exchange);
                        qqnum.setText(PreferenceUtil.getInstance(activity).getQq());
                        // Broadcasts the "com.elnera.score" action, then calls ScoreChange; the
                        // cast requires the host activity to be an ExchangeActivity.
                        activity.sendBroadcast(new Intent("com.elnera.score"));
                        ((ExchangeActivity)activity).ScoreChange();

                        DialogUtil.showSingleBtnDialog(activity, getResources().getString(R.string.exchange_result_line1),
                                getResources().getString(R.string.exchange_result_line2), getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String myurl = HttpUtil.getUrlExchangeList(activity);
                                        CommonUtil.ToWebActivity(activity, getString(R.string.me_menu7), myurl);
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLongToast(getString(R.string.exchange_fail));
                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                showLongToast(getString(R.string.exchange_fail));
            }

            @Override
            public void onCancelled(CancelledException e) {
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the loading dialog is closed in every
                // case.
                closeLoadingDialog();
            }
        });
    }

    /**
     * 兑换前检测
     */
    public boolean check() {

        // Reset first so an unmatched or empty selection leaves 0 and fails the next test.
        exchangernum = 0;
        switch (charge_type.getCheckedRadioButtonId()) {
            case R.id.chargetype_30:
                exchangernum = 30;
                break;
            case R.id.chargetype_50:
                exchangernum = 50;
                break;
            case R.id.chargetype_10:
                exchangernum = 10;
                break;
        }

        qqnumstr = qqnum.getText().toString();
        pwd = lezhuan_password.getText().toString();

        if (exchangernum == 0) {
            showShortToast(getString(R.string.charge_entertoexchange));
            return false;
        }
        // Each unit of amount needs 100000 lebi: choosing 30 needs 3000000, so a balance of
        // 2500000 fails here.
        if (lebinum < 100000 * exchangernum) {
            showShortToast(getString(R.string.not_enouchlebi));
            return false;
        }
        if (qqnumstr.equals("")) {
            showShortToast(getString(R.string.qq_accountnotnull));
            return false;
        }
        if (pwd.equals("")) {
            showShortToast(getString(R.string.password_notnull));
            return false;
        }
        // With no stored mobile number the user is offered the bind screen, and false is returned
        // either way, so the exchange must be started again after binding.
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
        forgetpass.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        qqnum.setText(getPref().getQq());
        // The stored balance string must parse as a long here.
        lebinum = Long.parseLong(getPref().getExchange());

        // Explanation text stored under the name "qq_detail"; when it is missing the layout's own
        // text stays.
        JsonStr detailjson = JsonStrDao.getInstance(activity).queryByName("qq_detail");

        if (detailjson != null) {
            detail.setText(detailjson.getJsonstr());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_btn:
                // 兑换
                if (check()) {
                    DialogUtil.showDialog(
                            activity,
                            getString(R.string.charge_before_title),
                            getNoticeBeforeEx(),
                            getResources().getString(R.string.sure),
                            getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    showLoadingDialog();
                                    sendExchange();
                                }
                            }, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }
                    );
                }
                break;
            case R.id.forgetpassword:
                // 忘记密码
                Intent mIntent = new Intent(activity, WebActivity.class);
                mIntent.putExtra("title", getString(R.string.forget_password));
                String url = HttpUtil.getUrlForgetPass(activity);
                mIntent.putExtra("url", url);
                startActivity(mIntent);
                break;
        }
    }
}
