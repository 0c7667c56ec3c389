/*
 * Shows which of four linked accounts are stored in the preferences and sends taps on them to the
 * matching edit screens. On each resume it reads four values from getPref(). A non-empty value is
 * written into its state label in the half-black text color and its row is shown, while an empty
 * value hides the row. A hidden row can't be tapped, so taps only reach rows that hold a value.
 * The help row is wired once and opens a web page whose URL comes from HttpUtil.
 */
package com.elnera.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnera.libao.R;
import com.elnera.util.CommonUtil;
import com.elnera.util.HttpUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_account)
public class AccountActivity extends BaseActivity {

    @ViewInject(R.id.qqlin)
    private LinearLayout qqlin;
    @ViewInject(R.id.alipaylin)
    private LinearLayout alipaylin;
    @ViewInject(R.id.wechatlin)
    private LinearLayout wechatlin;
    @ViewInject(R.id.phonelin)
    private LinearLayout phonelin;

    @ViewInject(R.id.help)
    private LinearLayout help;

    @ViewInject(R.id.qqstate)
    private TextView qqstate;
    @ViewInject(R.id.alipaystate)
    private TextView alipaystate;
    @ViewInject(R.id.wechatstate)
    private TextView wechatstate;
    @ViewInject(R.id.phonestate)
    private TextView phonestate;

    /**
     * The title and the help listener only need setting once, unlike the account rows, which are
     * refreshed in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.account_title);
        help.setOnClickListener(this);

    }

    /**
     * Runs on every return to this screen, so a value changed on one of the update screens shows
     * here without recreating the activity. Each check calls equals on the returned value, so a
     * null from getPref() would throw rather than hide the row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!getPref().getQq().equals("")) {
            qqstate.setTextColor(getResources().getColor(R.color.text_halfblack));
            qqstate.setText(getPref().getQq());
            qqlin.setVisibility(View.VISIBLE);
            // The listener is attached only in the visible branch, and setting it again on a later
            // resume replaces the same listener.
            qqlin.setOnClickListener(this);
        } else {
            qqlin.setVisibility(View.GONE);
        }

        if (!getPref().getAlipay().equals("")) {
            alipaystate.setTextColor(getResources().getColor(R.color.text_halfblack));
            alipaystate.setText(getPref().getAlipay());
            alipaylin.setVisibility(View.VISIBLE);

            alipaylin.setOnClickListener(this);
        } else {
            alipaylin.setVisibility(View.GONE);
        }

        if (!getPref().getWechat().equals("")) {
            wechatstate.setTextColor(getResources().getColor(R.color.text_halfblack));
            wechatstate.setText(getPref().getWechat());
            wechatlin.setVisibility(View.VISIBLE);
        } else {
            wechatlin.setVisibility(View.GONE);
        }

        if (!getPref().getMobile().equals("")) {
            phonestate.setTextColor(getResources().getColor(R.color.text_halfblack));
            phonestate.setText(getPref().getMobile());
            phonelin.setVisibility(View.VISIBLE);
            phonelin.setOnClickListener(this);
        } else {
            phonelin.setVisibility(View.GONE);
        }

    }

    /**
     * BaseActivity's handler runs first, then the view id picks the target; any other id falls to
     * default and does nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.qqlin:
                startActivity(new Intent(AccountActivity.this, UpdateQqActivity.class));
                break;
            case R.id.alipaylin:
                startActivity(new Intent(AccountActivity.this, UpdateZfbActivity.class));
                break;
            // mobile
            case R.id.phonelin:
                startActivity(new Intent(AccountActivity.this, UpdatePhoneActivity.class));
                break;
            case R.id.help:
                // The help URL is built from this activity's context, and the page title is the
                // localized help string.
                String url_help = HttpUtil.getUrlHelp(AccountActivity.this);
                String title_help = getString(R.string.help);
                CommonUtil.ToWebActivity(AccountActivity.this, title_help, url_help);
                break;

            default:
                break;
        }
    }

}
