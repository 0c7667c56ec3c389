/*
 * Runs a daily-task screen with a task list, a scratch card whose prize the server draws, and
 * links to web pages whose addresses the server supplies. Each resume calls sendDiaindex, which
 * fills the URL fields, the scratch counters and the task list, then hands off to updateGuaGua to
 * sort the list, redraw it and decide whether the start button shows. Start either reuses a prize
 * saved in preferences under "scratch_score" or asks drawUrl for a new one; once the card is
 * scratched, the value goes to resultUrl and the saved prize drops to zero. Most server replies
 * end in a dialog whose button reloads the index. Tapping a row routes by task type to sign-in,
 * other screens or a share dialog.
 */
package com.elnera.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnera.app.MyApplication;
import com.elnera.libao.R;
import com.elnera.model.DiaItem;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.JsonUtil;
import com.elnera.util.LogUtil;
import com.elnera.util.PkgUtil;
import com.elnera.util.ShareToWeiXinFriend;
import com.elnera.util.ShareToWeixinZone;
import com.elnera.widget.GuaGuaKa;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the ContentView annotation rather than setContentView, and onCreate uses
 * the injected views right after super.onCreate, so they must already be bound by then.
 */
@ContentView(R.layout.activity_toadytask)
public class TodayTaskActivity extends BaseActivity {
    /**
     * Scratch card widget; it is clearable only while a prize value is loaded into it, and
     * otherwise locked.
     */
    @ViewInject(R.id.guagua)
    private GuaGuaKa guagua;
    @ViewInject(R.id.sun)
    private ImageView sun;
    @ViewInject(R.id.blackboard)
    private ImageView blackboard;
    @ViewInject(R.id.listview)
    private ListView listview;
    @ViewInject(R.id.translayout)
    private LinearLayout translayout;
    @ViewInject(R.id.start)
    private TextView start;
    @ViewInject(R.id.rewarddetail)
    private TextView rewarddetail;
    @ViewInject(R.id.zsrecord)
    private TextView zsrecord;
    @ViewInject(R.id.playway)
    private TextView playway;
    /**
     * Shows how many full scratches remain, as computed in updateGuaGua.
     */
    @ViewInject(R.id.lefttimes)
    private TextView lefttimes;
    /**
     * These URL fields are null until the first index reply arrives, which showWeb checks before
     * opening a page.
     */
    private String recordUrl;
    private String detailUrl;
    private String drawUrl = "";
    private String playUrl;
    private String resultUrl = "";
    private ZSAdapter mAdapter;
    /**
     * Rebuilt from every index reply and sorted before display; the adapter and the row click
     * handler both index into it by list position.
     */
    private ArrayList<DiaItem> Diaarr = new ArrayList<DiaItem>();
    /**
     * Id of the task whose reward button was tapped last, read back from that button's tag.
     */
    private int getrewardId = 0;
    /**
     * guaTotal minus guaExchange gives the scratch balance, e.g. 35 - 20 = 15, which drives the
     * sun, blackboard and start button in updateGuaGua.
     */
    private int guaExchange = 0;
    private int guaTotal = 0;
    /**
     * Prize of the current card, mirrored in preferences under "scratch_score"; zero means no
     * prize is pending and a new one must be drawn.
     */
    private long taskOut = 0;
    /**
     * Value from the index reply shown only in the row of the task with id 8.
     */
    private long today = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            share.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The card starts locked so it cannot be scratched before a prize value is loaded into it.
        super.onCreate(savedInstanceState);
        setTitle(R.string.todaytask_title);
        guagua.setClearable(false);
        guagua.setOnGetValueListener(new GuaGuaKa.onGetValueListener() {

            @Override
            public void onGetValue(long value) {
                // Only a positive reported value is sent to resultUrl; zero or less is ignored and
                // no dialog appears.
                if (value > 0) {
                    showLoadingDialog();
                    sendScratchResult(resultUrl, String.valueOf(value));
                }
            }
        });
        // All four text views go through this activity's onClick switch.
        start.setOnClickListener(this);
        rewarddetail.setOnClickListener(this);
        zsrecord.setOnClickListener(this);
        playway.setOnClickListener(this);
        mAdapter = new ZSAdapter();
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match Diaarr after its sort, so the type read here belongs to the row
                // shown.
                dealWithByType(Diaarr.get(position).getType());
            }
        });

    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes task states after returning from screens such as
        // TaskActivity; the loading dialog is closed in the request's onFinished.
        super.onResume();
        sendDiaindex();
        showLoadingDialog();
    }

    /**
     * 请求每日任务的索引
     */
    public void sendDiaindex() {
        // Any missing key throws JSONException and stops parsing there: fields set before it keep
        // their new values, and updateGuaGua is skipped, so the screen is not redrawn.
        HttpUtil.requestDiaIndex(this, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    recordUrl = json.getString("recordUrl");
                    detailUrl = json.getString("detailUrl");
                    drawUrl = json.getString("drawUrl");
                    playUrl = json.getString("playUrl");
                    resultUrl = json.getString("resultUrl");
                    guaTotal = json.getInt("total");
                    guaExchange = json.getInt("exchange");
                    today = json.getLong("today");
                    JSONArray array = json.getJSONArray("tasks");
                    // Clearing before re-adding keeps repeated reloads from duplicating rows.
                    Diaarr.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        int id = obj.getInt("id");
                        int state = obj.getInt("state");
                        int type = obj.getInt("type");
                        String title = obj.getString("title");
                        int diamond = obj.getInt("diamond");
                        int times = obj.getInt("times");
                        int finish = obj.getInt("finish");
                        Diaarr.add(new DiaItem(id, state, type, title, diamond, times, finish));
                    }
                    // Runs only after every task parsed, so the list is sorted and shown in one
                    // step.
                    updateGuaGua();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            // onFinished runs after success, error or cancel alike, so the loading dialog always
            // closes; errors and cancels show nothing else.
            @Override
            public void onFinished() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * 领取钻石
     *
     * @param getrewardId
     */
    public void sendGetReward(String getrewardId) {
        // An empty errMsg means the claim succeeded; either dialog's button reloads the index, so
        // the task's state refreshes whether or not the claim worked.
        HttpUtil.requestGetReward(this, getrewardId, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String errmsg = JsonUtil.getStr(json, "errMsg");

                    if (errmsg.equals("")) {
                        // This local holds the diamond count reported for the claim and shown in
                        // the message; it does not touch the taskOut field.
                        int number = JsonUtil.getInt(json, "taskOut");
                        DialogUtil.showSingleBtnDialog(TodayTaskActivity.this, getString(R.string.todaytask_congratulation),
                                String.format(getString(R.string.todaytask_getzssuccess), number + ""),
                                getString(R.string.sure),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoadingDialog();
                                        sendDiaindex();
                                    }
                                });

                    } else {
                        DialogUtil.showSingleBtnDialog(TodayTaskActivity.this, getString(R.string.todaytask_error), errmsg,
                                getString(R.string.sure),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoadingDialog();
                                        sendDiaindex();
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onFinished() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * 获取刮奖
     */
    public void sendScratch(String drawUrl) {
        // Asks the server to draw a prize. On success the prize is saved to the field and to
        // preferences before loading into the card, so leaving before scratching keeps it and the
        // start button reuses it instead of drawing again. On error a toast shows and the card
        // stays locked.
        HttpUtil.requestDrawUrl(this, drawUrl, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String err1 = JsonUtil.getStr(json, "errMsg");
                    if (err1.equals("")) {
                        taskOut = JsonUtil.getInt(json, "taskOut");
                        // Saving here is what lets the start handler skip the network when it
                        // reads a nonzero "scratch_score".
                        getPref().setLong("scratch_score", taskOut);
                        guagua.prepare();
                        guagua.setValue(taskOut);
                        guagua.setClearable(true);

                    } else {
                        showLongToast(err1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onFinished() {
                closeLoadingDialog();
            }
        });
    }

    /**
     * 刮奖成功，result请求
     */
    public void sendScratchResult(String resultUrl, String out) {
        // Reports the scratched value. On success the card is locked and the saved prize set to
        // zero, so the next start draws anew; on error the saved prize is left as it was, and
        // either dialog reloads the index.
        HttpUtil.requestScratchResult(this, resultUrl, out, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    String err = JsonUtil.getStr(json, "errMsg");
                    if (TextUtils.isEmpty(err)) {
                        guagua.setClearable(false);
                        String title = JsonUtil.getStr(json, "title");
                        // Amount the server reports for the scratch, shown in the success message.
                        int Out = JsonUtil.getInt(json, "taskOut");
                        taskOut = 0;
                        getPref().setLong("scratch_score", taskOut);

                        DialogUtil.showSingleBtnDialog(TodayTaskActivity.this, title,
                                String.format(getString(R.string.todaytask_getlbsuccess), Out + ""),
                                getString(R.string.sure),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoadingDialog();
                                        sendDiaindex();
                                    }
                                });
                    } else {
                        DialogUtil.showSingleBtnDialog(TodayTaskActivity.this, getString(R.string.todaytask_error), err,
                                getString(R.string.sure),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoadingDialog();
                                        sendDiaindex();
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onCancelled(CancelledException arg0) {
            }

            @Override
            public void onFinished() {
                closeLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; this switch covers the four text views
        // registered in onCreate.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rewarddetail:
                showWeb(detailUrl, rewarddetail);
                break;
            case R.id.start: {
                start.setVisibility(View.GONE);
                // Default 0 makes a missing preference count as no pending prize. Example: a saved
                // 30 prepares the card with 30 and makes it scratchable with no request.
                taskOut = getPref().getLong("scratch_score", 0);
                if (taskOut == 0) {
                    showLoadingDialog();
                    sendScratch(drawUrl);
                } else {
                    guagua.prepare();
                    guagua.setValue(taskOut);
                    guagua.setClearable(true);
                }
            }
            break;
            case R.id.zsrecord:
                showWeb(recordUrl, zsrecord);
                break;
            case R.id.playway:
                showWeb(playUrl, playway);
                break;
        }
    }

    /**
     * Reads Diaarr directly, so notifyDataSetChanged must follow every change to that list, as
     * updateGuaGua does.
     */
    class ZSAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return Diaarr.size();
        }

        @Override
        public Object getItem(int position) {
            return Diaarr.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the position.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their former visibility and text, so each branch below sets
            // visibility explicitly for the item being bound.
            DiaItem item = Diaarr.get(position);
            DiaHolder holder;
            if (convertView == null) {
                holder = new DiaHolder();
                convertView = LayoutInflater.from(TodayTaskActivity.this).inflate(R.layout.item_zs, null);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.exchange = (TextView) convertView.findViewById(R.id.exchange);
                holder.total = (TextView) convertView.findViewById(R.id.total);
                holder.detail = (TextView) convertView.findViewById(R.id.detail);
                holder.normal = (LinearLayout) convertView.findViewById(R.id.normal);
                holder.getreward = (TextView) convertView.findViewById(R.id.getreward);
                holder.done = (ImageView) convertView.findViewById(R.id.done);
                convertView.setTag(holder);
            } else {
                holder = (DiaHolder) convertView.getTag();
            }
            holder.title.setText(item.getTitle());
            holder.exchange.setAlpha(70);
            // Shows finish times diamond, e.g. finish 2 with diamond 5 shows 10; rows with no
            // finished count hide the text.
            if (item.getFinish() > 0) {
                holder.exchange.setVisibility(View.VISIBLE);
                holder.exchange.setText(String.format(getString(R.string.todaytask_getzs_hasexchange), item.getFinish() * item.getDiamond() + ""));
            } else {
                holder.exchange.setVisibility(View.GONE);
            }
            //日赚乐币显示当日用户乐币数量，如果次数为一次，则隐藏
            if (item.getId() == 8) {
                holder.total.setText(String.format(getString(R.string.todaytask_getlebi), today + ""));
            } else {
                // INVISIBLE keeps the view's space in the row; otherwise the total is times times
                // diamond, e.g. 3 times 5 shows 15.
                if (item.getTimes() == 1) {
                    holder.total.setVisibility(View.INVISIBLE);
                } else {
                    holder.total.setVisibility(View.VISIBLE);
                    holder.total.setText(String.format(getString(R.string.todaytask_getzs_total), item.getTimes() * item.getDiamond() + ""));
                }
            }
            holder.detail.setText("+" + item.getDiamond());

            holder.getreward.setTag(getString(R.string.todaytask_item_diamond) + item.getDiamond());
            // The tag ends as the Integer task id, which the click handler below casts back; this
            // call replaces the string tag set just above.
            holder.getreward.setTag(item.getId());
            holder.getreward.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reading the id from the tag rather than the bound item keeps the handler
                    // correct when a recycled row is rebound.
                    getrewardId = (Integer) v.getTag();
                    showLoadingDialog();
                    sendGetReward(getrewardId + "");
                }
            });
            // State 0 shows the normal layout, 1 the reward button, 2 the done mark; any other
            // value leaves the visibility a recycled row had before.
            switch (item.getState()) {
                case 0:
                    holder.normal.setVisibility(View.VISIBLE);
                    holder.getreward.setVisibility(View.GONE);
                    holder.done.setVisibility(View.GONE);
                    break;
                case 1:
                    holder.normal.setVisibility(View.GONE);
                    holder.getreward.setVisibility(View.VISIBLE);
                    holder.done.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.normal.setVisibility(View.GONE);
                    holder.getreward.setVisibility(View.GONE);
                    holder.done.setVisibility(View.VISIBLE);
                    break;
            }
            return convertView;
        }

        /**
         * Caches a row's child views so findViewById runs only when a row is first inflated.
         */
        class DiaHolder {
            TextView title, exchange, total, detail, getreward;
            ImageView done;
            LinearLayout normal;
        }
    }

    /**
     * 根据任务类型做相应的事情
     *
     * @param type
     */
    public void dealWithByType(int type) {
        // Types 1 to 6 each have an action; any other type does nothing.
        switch (type) {
            case 1: {
                // Sign-in counts as done when the saved "signdate" equals today's formatted date;
                // sendSignin writes it only after a successful sign-in.
                String todayStr = CommonUtil.formatDate(new Date());
                String signDate = getPref().getString("signdate", "");
                if (signDate.equals(todayStr)) {
                    showLongToast(getString(R.string.signin_done));
                } else {
                    showLoadingDialog();
                    sendSignin();
                }
            }
            break;
            case 2: {
                startActivity(new Intent(this, TaskActivity.class));
            }
            break;
            case 3: {//下载
                startActivity(new Intent(this, WallActivity.class));
            }
            break;
            case 4: {//兑钻
                startActivity(new Intent(this, BfExchangeActivity.class));
            }
            break;
            case 5: {//分享得钻
                // images is cleared and refilled by setUri on a background thread, so the dialog
                // may open before the image arrives; the wechat and pengyou options then only show
                // a loading toast.
                images.clear();
                setUri();//先将缩略图添加进入images[]
                // WHAT_SDK is set to 2 for sharing and put back to 0 in onDestroy.
                MyApplication.getInstance().WHAT_SDK = 2;
                showShareDialog();
            }
            break;
            case 6: {
                Intent mintent = new Intent(this, TaskActivity.class);
                // Opens TaskActivity with a "pageindex" extra of 1, the only difference from type
                // 2.
                mintent.putExtra("pageindex", 1);
                startActivity(mintent);
            }
            break;
        }
    }

    /**
     * 签到
     */
    public void sendSignin() {
        // An empty errMsg means success: a toast with the sign-in count shows first, then a dialog
        // whose button reloads the index, and the date is saved so a second tap today only shows a
        // toast.
        HttpUtil.requestSignin(this, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("errMsg").equals("")) {
                        showLongToast(getString(R.string.signin_success) + "\n"
                                + getString(R.string.signin_continuetime)
                                + json.getString("signTimes")
                                + getString(R.string.signin_continuetime1));
                        DialogUtil.showSingleBtnDialog(TodayTaskActivity.this, getString(R.string.todaytask_congratulation),
                                getString(R.string.todaytask_signmsg),
                                getString(R.string.sure),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        showLoadingDialog();
                                        sendDiaindex();
                                    }
                                });
                        getPref().setString("signdate", CommonUtil.formatDate(new Date()));
                    } else {
                        // A server error message is shown as is, and "signdate" is left unchanged
                        // so the user can retry.
                        showLongToast(json.getString("errMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                closeLoadingDialog();
            }
        });

    }

    /**
     * 跳转到带有参数的网页
     *
     * @param webUrl
     */
    public void showWeb(String webUrl, TextView tv) {
        // A null URL means the index has not loaded yet, so the index is requested instead and the
        // user must tap again once it arrives.
        if (webUrl == null) {
            sendDiaindex();
            showLoadingDialog();
        } else {
            // The page gets the user id, device id, wifi SSID and BSSID, client id, device model
            // and a timestamp as parameters, which HttpUtil.getUrlStr attaches to webUrl.
            String uid = getPref().getUid();
            String deviceid = getPref().getDeviceId();
            String platType = "1";
            WifiManager mWifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = mWifi.getConnectionInfo();
            String wifiName = wifiInfo.getSSID();
            String wifiMac = wifiInfo.getBSSID();
            String clientId = PkgUtil.getClientID(this);
            String deviceType = Build.MODEL;
            // Timestamp in milliseconds since the epoch, taken at the moment of the tap.
            String tstamp = String.valueOf(System.currentTimeMillis());
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", uid);
            params.put("deviceId", deviceid);
            params.put("platType", platType);
            params.put("wifiName", wifiName);
            params.put("wifiMac", wifiMac);
            params.put("clientId", clientId);
            params.put("deviceType", deviceType);
            params.put("tstamp", tstamp);

            String url = HttpUtil.getUrlStr(webUrl, params);
            LogUtil.d(url);
            // The tapped view's text becomes the page title.
            CommonUtil.ToWebActivity(this, tv.getText().toString(), url);
            return;
        }
    }

    /**
     * 更新刮刮卡
     */
    public void updateGuaGua() {
        // The sort uses DiaItem's own ordering, and notifyDataSetChanged then redraws the rows
        // from the sorted list.
        Collections.sort(Diaarr);
        mAdapter.notifyDataSetChanged();
        // Integer division gives whole scratches, each costing 10. Example: total 35, exchange 20
        // leaves 15, shown as 1, with the happy sun, the black_10 image and the start button
        // visible.
        lefttimes.setText(String.format(getString(R.string.todaytask_leftguatime), String.valueOf((guaTotal - guaExchange) / 10)));
        int gualeft = guaTotal - guaExchange;
        if (gualeft > 5) {
            sun.setImageResource(R.drawable.sun_happy);
        } else {
            sun.setImageResource(R.drawable.sun_sad);
        }
        // Balances from 0 to 10 get matching images; anything else, above 10 or below 0, falls to
        // the default black_10.
        switch (gualeft) {
            case 0:
                blackboard.setImageResource(R.drawable.black_0);
                break;
            case 1:
                blackboard.setImageResource(R.drawable.black_1);
                break;
            case 2:
                blackboard.setImageResource(R.drawable.black_2);
                break;
            case 3:
                blackboard.setImageResource(R.drawable.black_3);
                break;
            case 4:
                blackboard.setImageResource(R.drawable.black_4);
                break;
            case 5:
                blackboard.setImageResource(R.drawable.black_5);
                break;
            case 6:
                blackboard.setImageResource(R.drawable.black_6);
                break;
            case 7:
                blackboard.setImageResource(R.drawable.black_7);
                break;
            case 8:
                blackboard.setImageResource(R.drawable.black_8);
                break;
            case 9:
                blackboard.setImageResource(R.drawable.black_9);
                break;
            case 10:
                blackboard.setImageResource(R.drawable.black_10);
                break;
            default:
                blackboard.setImageResource(R.drawable.black_10);
                break;
        }
        // Start is offered only when at least one full scratch of 10 remains; below that the card
        // shows its failure notice instead of being reset.
        if (gualeft < 10) {
            start.setVisibility(View.GONE);
            guagua.failedToNotice();
        } else {
            start.setVisibility(View.VISIBLE);
            guagua.reset();
        }
    }

    @Override
    protected void onDestroy() {
        // Resets the flag set to 2 by the share path before the activity goes away.
        MyApplication.getInstance().WHAT_SDK = 0;
        super.onDestroy();
    }

    /**
     * 分享组件
     */
    private com.elnera.util.ShareUtil share;

    /**
     * Builds an invite URL from the user's invite code, then shows a dialog with four share
     * targets. Each target acts and then dismisses the dialog, even when images is still empty and
     * only a toast was shown. The shared text for the wechat and pengyou options ends with
     * MainActivity.mUrl.
     */
    private void showShareDialog() {
        String urlnum = CommonUtil.getInviteCode(TodayTaskActivity.this);
        share_url = "http://www.appsite.example/r/" + urlnum;
        share_title = getString(R.string.share_title);
        final View view = LayoutInflater.from(TodayTaskActivity.this).inflate(R.layout.layout_share_weixin_view, null);
        final Dialog dialog = new Dialog(TodayTaskActivity.this, R.style.common_dialog);
        dialog.setContentView(view);
        dialog.show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_share_wechat: {
                        if (images.size() != 0) {
                            ShareToWeiXinFriend.shareImgs(
                                    TodayTaskActivity.this, share_title + "\n" + getString(R.string.user_click) + "\n" + MainActivity.mUrl, images);
                        } else {
                            Toast.makeText(TodayTaskActivity.this, getString(R.string.loading_data), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case R.id.view_share_pengyou: {
                        if (images.size() != 0) {
                            ShareToWeixinZone.share(
                                    TodayTaskActivity.this, share_title + "\n" + getString(R.string.user_click) + "\n" + MainActivity.mUrl, images);
                        } else {
                            Toast.makeText(TodayTaskActivity.this, getString(R.string.loading_data), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case R.id.view_share_weibo:
                        share = new com.elnera.util.ShareUtil(TodayTaskActivity.this);
                        share.showWeibo();
                        break;
                    case R.id.view_share_qq:
                        share = new com.elnera.util.ShareUtil(TodayTaskActivity.this);
                        share.showQQ();
                        break;
                }
                dialog.dismiss();
            }
        };
        ViewGroup mViewWechat = (ViewGroup) view.findViewById(R.id.view_share_wechat);
        ViewGroup mViewWeibo = (ViewGroup) view.findViewById(R.id.view_share_weibo);
        ViewGroup mViewPengyou = (ViewGroup) view.findViewById(R.id.view_share_pengyou);
        ViewGroup mViewQQ = (ViewGroup) view.findViewById(R.id.view_share_qq);
        mViewWechat.setOnClickListener(listener);
        mViewWeibo.setOnClickListener(listener);
        mViewQQ.setOnClickListener(listener);
        mViewPengyou.setOnClickListener(listener);
        // Zero decor padding, full width and bottom gravity make the dialog sit as a sheet along
        // the bottom of the screen.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    /**
     * Set in showShareDialog each time the share dialog opens.
     */
    private String share_url;
    private String share_title;
    /**
     * 微信分享朋友圈显示图片
     */
    private ArrayList<Uri> images = new ArrayList<Uri>();

    /**
     * Network access on the main thread throws on Android, so the image is fetched and stored on a
     * worker thread; the add runs on the UI thread, where the share dialog reads images.
     */
    private void setUri() {
        new Thread(new Runnable() {//使用子线程处理图片
            @Override
            public void run() {
                Bitmap bitmap = returnBitMap("http://engine.appsite.example/images/icon_72.png");
                // The bitmap is written to the media store to get a content Uri, which is what the
                // share helpers take in the images list; when that fails, the list stays empty.
                final String uri = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                if (uri != null)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            images.add(Uri.parse(uri));
                        }
                    });
            }
        }).start();
    }

    private Bitmap returnBitMap(String url) {
        // Returns null when the download fails or the stream cannot be decoded as an image.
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
            // decodeStream reads the whole response and returns null for data it cannot decode.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
