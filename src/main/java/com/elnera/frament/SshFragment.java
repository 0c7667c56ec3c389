/*
 * Builds the home screen: a six-entry menu grid, coin and level header, scrolling notice, a
 * newcomer-guide entry and two hint bubbles. onCreate fills ItemArr and starts the rolling-notice
 * and pop-message requests; onCreateView wires click listeners; onActivityCreated binds the grid
 * and starts the newcomer-list and control-message requests, whose replies land in preferences,
 * the JsonStrDao store and mPackTasks. initListdata then overlays stored titles and details on
 * ItemArr and rebuilds the adapter, hiding the exchange entry when the "iscontrol" preference is
 * set. onResume refreshes the header numbers from preferences and may add the first hint bubble,
 * whose clicks chain to the second.
 */
package com.elnera.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnera.adapter.HomeAdapter;
import com.elnera.app.MyApplication;
import com.elnera.dao.JsonStrDao;
import com.elnera.libao.R;
import com.elnera.model.GuideTask;
import com.elnera.model.HomeItem;
import com.elnera.model.JsonStr;
import com.elnera.ui.ActiveActivity;
import com.elnera.ui.BfExchangeActivity;
import com.elnera.ui.ExchangeActivity;
import com.elnera.ui.ForwardActivity;
import com.elnera.ui.MainActivity;
import com.elnera.ui.MessageActivity;
import com.elnera.ui.PackageActivity;
import com.elnera.ui.QuestionActivity;
import com.elnera.ui.RedbagActivity;
import com.elnera.ui.RegisterActivity;
import com.elnera.ui.ResearchActivity;
import com.elnera.ui.SpreadActivity;
import com.elnera.ui.SystemActivity;
import com.elnera.ui.TaskActivity;
import com.elnera.ui.TodayTaskActivity;
import com.elnera.ui.WallActivity;
import com.elnera.util.CommonUtil;
import com.elnera.util.DialogUtil;
import com.elnera.util.HttpUtil;
import com.elnera.util.JsonUtil;
import com.elnera.util.LogUtil;
import com.elnera.util.PopWindowUtil;
import com.elnera.util.PreferenceUtil;
import com.elnera.widget.AutoScrollTextView;
import com.elnera.widget.RiseNumberTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Grid taps and view clicks share this class as listener; onItemClick routes by each item's icon
 * resource, onClick by view id.
 */
@ContentView(R.layout.fragment_ssh)
public class SshFragment extends BaseFragment implements AdapterView.OnItemClickListener {


	@ViewInject(R.id.homegrid)
	private GridView mGridView;

	@ViewInject(R.id.scrolltext)
	private AutoScrollTextView autoScrollTextView;

	@ViewInject(R.id.useridtv)
	private TextView useridtv;

	@ViewInject(R.id.userlvtv)
	private TextView userlvtv;

	@ViewInject(R.id.exchangecointv)
	private RiseNumberTextView exchangecointv;

	@ViewInject(R.id.totalcointv)
	private TextView totalcointv;

	@ViewInject(R.id.user_header)
	private ImageView user_header;

	@ViewInject(R.id.exchangetitle)
	private TextView exchangetitle;

	@ViewInject(R.id.home_miji)
	private TextView home_miji;

	@ViewInject(R.id.home_help)
	private ImageView home_help;

	@ViewInject(R.id.home_msg)
	private ImageView home_msg;

	@ViewInject(R.id.rellayout)
	private LinearLayout rellayout;

	@ViewInject(R.id.home_miji_lin)
	private LinearLayout home_miji_lin;

	@ViewInject(R.id.newguidetv)
	private TextView newguidetv;

	@ViewInject(R.id.signtv)
	private TextView signtv;

	@ViewInject(R.id.redbagtv)
	private TextView redbagtv;

	@ViewInject(R.id.adtv)
	private TextView adtv;

	@ViewInject(R.id.acttv)
	private TextView acttv;

	/**
	 * Replaced on every initListdata call, so it always wraps the latest list copy rather than
	 * ItemArr itself.
	 */
	private HomeAdapter mAdapter;
	/**
	 * Cached in onCreate and used by the network callbacks, dialogs and intents; null until
	 * onCreate has run.
	 */
	private Activity activity;
	/**
	 * Hint bubble next to the exchange coin count, inflated at most once per fragment instance by
	 * showTextPopup1.
	 */
	private View popview;
	/**
	 * Hint bubble next to the newcomer-guide entry, inflated at most once per fragment instance by
	 * showTextPopup2.
	 */
	private View popview1;

	/**
	 * Set in onActivityCreated; initListdata and the exchange routing read cached server strings
	 * through it, so they must not run earlier.
	 */
	private JsonStrDao mjsonstrdao;



	/**
	 * Always six items in the fixed order built by onCreate; initListdata writes to them by index
	 * and onItemClick reads them by position.
	 */
	private ArrayList<HomeItem> ItemArr = new ArrayList<HomeItem>();

	/**
	 * Filled only when the newcomer request returns exactly six tasks, and handed to
	 * PackageActivity as the "object" extra.
	 */
	private ArrayList<GuideTask> mPackTasks = new ArrayList<GuideTask>();


	/**
	 * Dereferences the injected views, so it is called from onCreateView only after
	 * super.onCreateView has produced the content view.
	 */
	private void initListener() {
		newguidetv.setOnClickListener(this);
		userlvtv.setOnClickListener(this);
		home_help.setOnClickListener(this);
		home_msg.setOnClickListener(this);
		home_miji_lin.setOnClickListener(this);
		signtv.setOnClickListener(this);
		redbagtv.setOnClickListener(this);
		adtv.setOnClickListener(this);
		acttv.setOnClickListener(this);
	}


	private void initTaskListdata() {
		// An empty "inviter" preference shows the guide entry; sendNewComerList may change this
		// again once its reply arrives.
		if (getPref().getString("inviter", "").equals("")) {
			newguidetv.setVisibility(View.VISIBLE);
		} else {
			newguidetv.setVisibility(View.GONE);
		}
		// hasdonepack is an application-wide flag, so once all six newcomer tasks are done the
		// list is not requested again in this process.
		if (!MyApplication.getInstance().hasdonepack) {
			sendNewComerList();
		}
		// Runs at once with whatever the store already holds; sendControllMsg later calls
		// initListdata again with fresh values.
		initListdata();
	}

	/**
	 * Fetches server display settings, decides the "iscontrol" flag, caches seventeen named
	 * strings in the JsonStrDao store and redraws the grid from them.
	 */
	private void sendControllMsg(){
		HttpUtil.requestControllMsg(new Callback.CommonCallback<String>() {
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
				LogUtil.d("sendControllMsg=" + result);
				try {
					JSONObject json = new JSONObject(result);
					// getJSONObject and getString throw JSONException when a key is missing, so a
					// reply without these four keys stores nothing and leaves the grid unchanged.
					JSONObject controlJson = json.getJSONObject("controlId");
					String qqjson = json.getString("qq_detail");
					String zfbjson = json.getString("zfb_detail");
					String donjson = json.getString("donate_detail");

					String title1 = JsonUtil.getStr(json, "main_title1");
					String title2 = JsonUtil.getStr(json, "main_title2");
					String title3 = JsonUtil.getStr(json, "main_title3");
					String title4 = JsonUtil.getStr(json, "main_title4");
					String title5 = JsonUtil.getStr(json, "main_title5");
					String title6 = JsonUtil.getStr(json, "main_title6");
					String detail1 = JsonUtil.getStr(json, "main_detail1");
					String detail2 = JsonUtil.getStr(json, "main_detail2");
					String detail3 = JsonUtil.getStr(json, "main_detail3");
					String detail4 = JsonUtil.getStr(json, "main_detail4");
					String detail5 = JsonUtil.getStr(json, "main_detail5");
					String detail6 = JsonUtil.getStr(json, "main_detail6");
					String miji = JsonUtil.getStr(json, "miji_title");
					String checktype = JsonUtil.getStr(json, "checktype");
					JsonStrDao jsondao = JsonStrDao.getInstance(activity);
					// The flag is true only when controlId contains a key equal to this device's
					// control id from CommonUtil; initListdata and onItemClick both read it.
					if (controlJson.has(CommonUtil.getControlID(activity))) {
						PreferenceUtil.getInstance(activity).setBoolean("iscontrol", true);
					} else {
						PreferenceUtil.getInstance(activity).setBoolean("iscontrol", false);
					}
					// delete() runs before the inserts, so the store is rebuilt from this reply
					// with one row per name: qq, zfb, donate, six titles, six details, miji and
					// checktype.
					jsondao.delete();
					jsondao.insert(new JsonStr("qq_detail", qqjson));
					jsondao.insert(new JsonStr("zfb_detail", zfbjson));
					jsondao.insert(new JsonStr("donate_detail", donjson));
					jsondao.insert(new JsonStr("main_title1", title1));
					jsondao.insert(new JsonStr("main_title2", title2));
					jsondao.insert(new JsonStr("main_title3", title3));
					jsondao.insert(new JsonStr("main_title4", title4));
					jsondao.insert(new JsonStr("main_title5", title5));
					jsondao.insert(new JsonStr("main_title6", title6));
					jsondao.insert(new JsonStr("main_detail1", detail1));
					jsondao.insert(new JsonStr("main_detail2", detail2));
					jsondao.insert(new JsonStr("main_detail3", detail3));
					jsondao.insert(new JsonStr("main_detail4", detail4));
					jsondao.insert(new JsonStr("main_detail5", detail5));
					jsondao.insert(new JsonStr("main_detail6", detail6));
					jsondao.insert(new JsonStr("miji_title", miji));
					jsondao.insert(new JsonStr("checktype", checktype));

					// Redraws the grid so the new titles, details and iscontrol filtering take
					// effect without waiting for another lifecycle call.
					initListdata();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Loads the six newcomer tasks, counts finished ones, toggles the guide entry and, once all
	 * are done, may offer exchange through a one-time dialog.
	 */
	private void sendNewComerList() {
		HttpUtil.requestNewComerList(activity, new Callback.CommonCallback<String>() {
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
				try {
					// finish_step starts at zero and counts tasks whose state is "1"; id, title,
					// content and state are reassigned for each array element.
					int id, finish_step = 0;
					String title, content, state;
					JSONArray array = new JSONArray(result);
					// Any reply length other than six is ignored, leaving mPackTasks and the guide
					// entry as they were.
					if (array.length() == 6) {
						mPackTasks.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject temp = array.getJSONObject(i);
							id = temp.getInt("id");
							title = temp.getString("title");
							content = temp.getString("content");
							state = temp.getString("state");
							// Only the task with id 6 carries taskType and tid; they are kept in
							// preferences for code outside this fragment.
							if (id == 6) {
								String taskType = temp.getString("taskType");
								String tid = temp.getString("tid");
								PreferenceUtil.getInstance(activity).setString("taskType", taskType);
								PreferenceUtil.getInstance(activity).setString("tid", tid);
							}
							if (state.equals("1")) {
								finish_step++;
							}
							mPackTasks.add(new GuideTask(id, title, content, state));
						}
						// All six finished: set the shared flag and hide the guide entry; with
						// five or fewer the entry is shown.
						if (finish_step == 6) {
							MyApplication.getInstance().hasdonepack = true;
							newguidetv.setVisibility(View.GONE);
							// The dialog needs a non-empty exchange equal to total, above 1000000,
							// and not shown before; e.g. exchange and total both "1500000"
							// qualifies, while "900000" or unequal values do not.
							if (!PreferenceUtil.getInstance(activity).getExchange().equals("")
									&& PreferenceUtil.getInstance(activity).getExchange().equals(PreferenceUtil.getInstance(activity).getTotal())
									&& Long.parseLong(PreferenceUtil.getInstance(activity).getExchange()) > 1000000
									&& !getPref().getBoolean("showexchange", false)) {
								// The first listener does nothing; only the second one navigates.
								DialogUtil.showDialog(activity,
										getString(R.string.notice),
										getString(R.string.donepackagetask),
										getString(R.string.sure),
										getString(R.string.startexchange), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
											}
										}, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// With no user name stored the user must register
												// first; otherwise checktype picks the exchange
												// screen exactly as in onItemClick.
												if (PreferenceUtil.getInstance(activity).getUserName().equals("")) {
													startActivity(new Intent(activity, RegisterActivity.class));
												} else {
													JsonStr exjson = mjsonstrdao.queryByName("checktype");
													// A missing row, an empty value or "0" opens
													// ExchangeActivity; any other checktype opens
													// BfExchangeActivity.
													if (exjson == null || exjson.getJsonstr().equals("") || exjson.getJsonstr().equals("0")) {
														activity.startActivity(new Intent(activity, ExchangeActivity.class));
													} else {
														activity.startActivity(new Intent(activity, BfExchangeActivity.class));
													}
												}
											}
										});
								// Set as soon as the dialog is requested, so it appears at most
								// once for this preference store whichever button is pressed.
								getPref().setBoolean("showexchange", true);
							}
						} else {
							newguidetv.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Stores the server's pop message and domain into preferences for use elsewhere; nothing on
	 * this screen changes.
	 */
	private void sendPopMsg() {
		HttpUtil.requestPopMsg(activity, new Callback.CommonCallback<String>() {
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
				try {
					// The raw reply is parsed only if its text contains "message", so other
					// replies are skipped without a JSONException.
					if (result.contains("message")) {
						JSONObject json = new JSONObject(result);
						String pop_msg = JsonUtil.getStr(json, "message");
						String domain = JsonUtil.getStr(json, "domain");
						// Empty values are not written, so a previously stored pop message or
						// domain survives a reply that leaves them blank.
						if (!TextUtils.isEmpty(pop_msg)) {
							getPref().setString("popmsg", pop_msg);
						}

						if (!TextUtils.isEmpty(domain)) {
							getPref().setString("domain", domain);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows and starts the scrolling notice only when the server sends a non-empty message;
	 * otherwise the view stays as the layout and onActivityCreated left it.
	 */
	private void sendRollingMsg() {
		HttpUtil.requestRollingMsg(activity, new Callback.CommonCallback<String>() {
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
				try {
					if (result.contains("message")) {
						JSONObject json = new JSONObject(result);
						String rolling_msg = json.getString("message");
						if (!rolling_msg.equals("")) {
							autoScrollTextView.setVisibility(View.VISIBLE);
							autoScrollTextView.setText(rolling_msg);
							// init is repeated after setText, taking the window manager again so
							// scrolling starts over with the new text.
							autoScrollTextView.init(activity.getWindowManager());
							autoScrollTextView.startScroll();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * Overlays cached server strings on ItemArr and rebinds the grid; rows that are missing or
	 * empty leave the onCreate texts in place.
	 */
	public void initListdata() {
		// Keys 1 to 3 map to positions 0 to 2, while 4, 5 and 6 map to positions 5, 4 and 3,
		// matching icon numbers: main_title4 goes to the icon4 exchange item at index 5.
		JsonStr josntitle1 = mjsonstrdao.queryByName("main_title1");
		if (josntitle1 != null && !josntitle1.getJsonstr().equals("")) {
			ItemArr.get(0).setTitle(josntitle1.getJsonstr());
		}
		JsonStr josntitle2 = mjsonstrdao.queryByName("main_title2");
		if (josntitle2 != null && !josntitle2.getJsonstr().equals("")) {
			ItemArr.get(1).setTitle(josntitle2.getJsonstr());
		}
		JsonStr josntitle3 = mjsonstrdao.queryByName("main_title3");
		if (josntitle3 != null && !josntitle3.getJsonstr().equals("")) {
			ItemArr.get(2).setTitle(josntitle3.getJsonstr());
		}

		JsonStr josntitle4 = mjsonstrdao.queryByName("main_title4");
		if (josntitle4 != null && !josntitle4.getJsonstr().equals("")) {
			ItemArr.get(5).setTitle(josntitle4.getJsonstr());
		}
		JsonStr josntitle5 = mjsonstrdao.queryByName("main_title5");
		if (josntitle5 != null && !josntitle5.getJsonstr().equals("")) {
			ItemArr.get(4).setTitle(josntitle5.getJsonstr());
		}
		JsonStr josntitle6 = mjsonstrdao.queryByName("main_title6");
		if (josntitle6 != null && !josntitle6.getJsonstr().equals("")) {
			ItemArr.get(3).setTitle(josntitle6.getJsonstr());
		}

		JsonStr jsondetail1 = mjsonstrdao.queryByName("main_detail1");
		if (jsondetail1 != null && !jsondetail1.getJsonstr().equals("")) {
			ItemArr.get(0).setDetail(jsondetail1.getJsonstr());
		}
		JsonStr jsondetail2 = mjsonstrdao.queryByName("main_detail2");
		if (jsondetail2 != null && !jsondetail2.getJsonstr().equals("")) {
			ItemArr.get(1).setDetail(jsondetail2.getJsonstr());
		}
		JsonStr jsondetail3 = mjsonstrdao.queryByName("main_detail3");
		if (jsondetail3 != null && !jsondetail3.getJsonstr().equals("")) {
			ItemArr.get(2).setDetail(jsondetail3.getJsonstr());
		}
		JsonStr jsondetail4 = mjsonstrdao.queryByName("main_detail4");
		if (jsondetail4 != null && !jsondetail4.getJsonstr().equals("")) {
			ItemArr.get(5).setDetail(jsondetail4.getJsonstr());
		}
		JsonStr jsondetail5 = mjsonstrdao.queryByName("main_detail5");
		if (jsondetail5 != null && !jsondetail5.getJsonstr().equals("")) {
			ItemArr.get(4).setDetail(jsondetail5.getJsonstr());
		}
		JsonStr jsondetail6 = mjsonstrdao.queryByName("main_detail6");
		if (jsondetail6 != null && !jsondetail6.getJsonstr().equals("")) {
			ItemArr.get(3).setDetail(jsondetail6.getJsonstr());
		}
		// The miji title is not a grid item; it replaces the label text in the header link.
		JsonStr jsonmiji = mjsonstrdao.queryByName("miji_title");
		if (jsonmiji != null && !jsonmiji.getJsonstr().equals("")) {
			home_miji.setText(jsonmiji.getJsonstr());
		}

		// Drops position 5, which onCreate fills with the icon4 exchange entry, from the copy the
		// grid shows; ItemArr itself keeps all six items in their onCreate order.
		ArrayList<HomeItem> shownArr = new ArrayList<HomeItem>(ItemArr);
		if (getPref().getBoolean("iscontrol", false)) {
			shownArr.remove(5);
		}
		// Because only the last index is dropped, grid positions 0 to 4 stay equal to ItemArr
		// indices, which onItemClick relies on.
		mAdapter = new HomeAdapter(activity, shownArr);
		mGridView.setAdapter(mAdapter);
		//刷新界面
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Runs after onCreate and onCreateView, so activity, ItemArr and the injected views are all
	 * ready here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before initTaskListdata, since initListdata queries this store.
		mjsonstrdao = JsonStrDao.getInstance(activity);
		// First binding shows all six onCreate items; initListdata replaces this adapter a few
		// lines later.
		mAdapter = new HomeAdapter(getActivity(), ItemArr);
		mGridView.setAdapter(mAdapter);
		exchangetitle.setOnClickListener(this);
		exchangecointv.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
		// Starts scrolling whatever text the layout holds; sendRollingMsg may replace it once its
		// reply arrives.
		autoScrollTextView.init(activity.getWindowManager());
		autoScrollTextView.startScroll();

		user_header.setOnClickListener(this);
		initTaskListdata();

		// Sent last so the grid is already bound from cached values and only needs refreshing when
		// the reply arrives.
		sendControllMsg();
	}

	/**
	 * Inflating hint bubbles with a null parent is why the lint warning is suppressed; those
	 * bubbles reuse the ids of the views they point at, so their clicks come here.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_header:
			// Without a user name the header opens registration; otherwise it casts the host to
			// MainActivity and switches to tab 1, so the host must be a MainActivity.
			if (getPref().getUserName().equals("")) {
				startActivity(new Intent(activity, RegisterActivity.class));
			} else {
				((MainActivity) activity).setMainTab(1);
			}
			break;
		case R.id.userlvtv:
			String url1 = HttpUtil.getUrlMemberLvl(activity);
			String title1 = getString(R.string.me_menu2);
			CommonUtil.ToWebActivity(activity, title1, url1);
			break;
		case R.id.exchangetitle:
			PopWindowUtil.showPopHelp(activity, getView());
			break;
		case R.id.exchangecointv:
			// Also reached by tapping the first bubble, whose id is exchangecointv: if it is
			// showing, it is hidden and the guide bubble is offered in its place.
			if (popview != null && popview.getVisibility() == View.VISIBLE) {
				popview.setVisibility(View.GONE);
				showTextPopup2();
			}
			// The help popup is shown on every click of the coin count or bubble, whether or not a
			// bubble was showing.
			PopWindowUtil.showPopHelp(activity, getView());
			break;
		case R.id.newguidetv:
			// Also reached by tapping the second bubble; hiding it clears "text_noticce", which
			// stops reloadData from adding the first bubble again.
			if (popview1 != null && popview1.getVisibility() == View.VISIBLE) {
				popview1.setVisibility(View.GONE);
				getPref().setBoolean("text_noticce", false);
			}
			Intent paIntent = new Intent(activity, PackageActivity.class);
			// Passes the tasks loaded by sendNewComerList; the list is empty if that request has
			// not succeeded yet.
			paIntent.putExtra("object", mPackTasks);
			startActivity(paIntent);
			break;
		case R.id.home_help:
			String title = getString(R.string.help);
			CommonUtil.ToWebActivity(activity, title, HttpUtil.getUrlHelp(activity));
			break;

		case R.id.home_msg:
			startActivity(new Intent(activity, MessageActivity.class));
			break;
		case R.id.home_miji_lin:
			activity.startActivity(new Intent(activity, SpreadActivity.class));
			break;

		case R.id.signtv:
			startActivity(new Intent(activity, TodayTaskActivity.class));
			break;
		case R.id.redbagtv:
			startActivity(new Intent(activity, RedbagActivity.class));
			break;
		case R.id.adtv:
			startActivity(new Intent(activity, QuestionActivity.class));
			break;
		case R.id.acttv:
			startActivity(new Intent(activity, ActiveActivity.class));
			break;


		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached before anything else because the network calls started below use it.
		activity = getActivity();
		// Adding order fixes the indices used by initListdata and the position 5 dropped for
		// iscontrol; the exchange icon4 item is deliberately last.
		ItemArr.add(new HomeItem(R.drawable.homepage_menu_icon1, getString(R.string.home_task),
				getString(R.string.home_task_detail)));
		ItemArr.add(new HomeItem(R.drawable.homepage_menu_icon2, getString(R.string.home_wall),
				getString(R.string.home_wall_detail)));
		ItemArr.add(new HomeItem(R.drawable.homepage_menu_icon3, getString(R.string.home_system),
				getString(R.string.home_system_detail)));
		ItemArr.add(new HomeItem(R.drawable.homepage_menu_icon6, getString(R.string.home_research),
				getString(R.string.home_research_detail)));
		ItemArr.add(new HomeItem(R.drawable.homepage_menu_icon5, getString(R.string.home_share),
				getString(R.string.home_share_detail)));
		ItemArr.add(new HomeItem(R.drawable.homepage_menu_icon4, getString(R.string.home_exchange),
				getString(R.string.home_exchange_detail)));

		// These two requests need only activity, not views or the store, so they start before the
		// view exists.
		sendRollingMsg();
		sendPopMsg();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		initListener();

		return contentView;
	}

	/**
	 * Routes by the tapped item's icon resource rather than its position, so reordering ItemArr
	 * keeps each icon's destination.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (ItemArr.get(position).getImgres()) {
		case R.drawable.homepage_menu_icon1:
			// With iscontrol set, the task and wall entries open a web page titled with taskdetail
			// instead of their own activities.
			if(getPref().getBoolean("iscontrol", false)){
				String url1 = "http://m.eelly.com/goods-search.html?odst=5";
				String title1 = getString(R.string.taskdetail);
				CommonUtil.ToWebActivity(activity, title1, url1);
			}else {
				activity
						.startActivity(new Intent(getActivity(), TaskActivity.class));
			}
			break;
		case R.drawable.homepage_menu_icon2:
			if(getPref().getBoolean("iscontrol", false)){
				String url1 = "http://m.eelly.com/goods-search.html?odst=1";
				String title1 = getString(R.string.taskdetail);
				CommonUtil.ToWebActivity(activity, title1, url1);
			}else {
				activity.startActivity(new Intent(getActivity(), WallActivity.class));
			}

			break;
		case R.drawable.homepage_menu_icon3:
			activity.startActivity(new Intent(getActivity(), SystemActivity.class));
			break;
		case R.drawable.homepage_menu_icon4:
			JsonStr exjson = mjsonstrdao.queryByName("checktype");
			// Same checktype rule as the newcomer dialog: a missing, empty or "0" value opens
			// ExchangeActivity, anything else BfExchangeActivity.
			if (exjson == null || exjson.getJsonstr().equals("") || exjson.getJsonstr().equals("0")) {
				activity.startActivity(new Intent(activity, ExchangeActivity.class));
			} else {
				activity.startActivity(new Intent(activity, BfExchangeActivity.class));
			}
			break;
		case R.drawable.homepage_menu_icon5:
			activity.startActivity(new Intent(getActivity(), ForwardActivity.class));
			break;
		case R.drawable.homepage_menu_icon6:
			activity.startActivity(new Intent(getActivity(), ResearchActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume picks up coin and level values that other screens changed in
		// preferences.
		reloadData();
	}

	/**
	 * Copies uid, exchange, total and level from preferences into the header, then decides whether
	 * to show the first hint bubble.
	 */
	public void reloadData() {
		// The null check skips the view updates when the injected views are not yet set.
		if (exchangecointv != null) {
			useridtv.setText(getPref().getUid());
			// The exchange count animates from the NumTOBi1 conversion; an empty value leaves the
			// previous number and animation untouched.
			if (!getPref().getExchange().equals("")) {
				exchangecointv.withNumber(Float.parseFloat(CommonUtil.NumTOBi1(getPref()
						.getExchange())));
				exchangecointv.start();
			}
			if (!getPref().getTotal().equals("")) {
				totalcointv.setText(CommonUtil.NumTOBi(getPref().getTotal()));
			}
			// The level text defaults to "LV0" when "introlvl" has never been stored.
			userlvtv.setText("LV" + getPref().getString("introlvl", "0"));
		}

		// The bubble appears only with a stored exchange of at most 300000, no bubble yet and
		// "text_noticce" still true: "250000" shows it, "300001" does not.
		if (!TextUtils.isEmpty(getPref().getExchange()) && popview == null && Long.parseLong(getPref().getExchange()) <= 300000 && getPref().getBoolean("text_noticce", true)) {
			showTextPopup1();
		}
	}

	/**
	 * Adds the exchange hint bubble once; later calls do nothing while popview is set, even after
	 * it has been hidden.
	 */
	public void showTextPopup1() {
		if (popview == null) {
			popview = LayoutInflater.from(getActivity()).inflate(
					R.layout.popwindow_text, null);
			TextView content = (TextView) popview.findViewById(R.id.content);
			content.setText(R.string.popup_text_content1);
			// Taking exchangecointv's id makes a tap on the bubble run that view's click branch in
			// onClick.
			popview.setId(R.id.exchangecointv);
			popview.setOnClickListener(this);
			Handler handler = new Handler();
			// The 500 ms delay gives the layout time to place exchangecointv before its screen
			// position is read.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int[] locations = new int[2];
					exchangecointv.getLocationOnScreen(locations);
					// Sits 10 px above the coin count's top edge on the right: a screen y of 420
					// gives topMargin 410.
					int top = locations[1] - 10;
					LinearLayout.LayoutParams rllayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rllayoutParams.gravity = Gravity.RIGHT;
					rllayoutParams.topMargin = top;
					rellayout.addView(popview, rllayoutParams);
				}
			}, 500);
		}
	}

	/**
	 * Adds the guide hint bubble only while the guide entry is visible and no bubble exists yet,
	 * so a hidden guide gets no bubble.
	 */
	public void showTextPopup2() {
		if (popview1 == null && newguidetv.getVisibility() == View.VISIBLE) {
			popview1 = LayoutInflater.from(getActivity()).inflate(
					R.layout.popwindow_text, null);
			TextView content = (TextView) popview1.findViewById(R.id.content);
			content.setText(R.string.popup_text_content2);
			// Taking newguidetv's id routes a tap on the bubble through the guide entry's branch,
			// which hides it and opens PackageActivity.
			popview1.setId(R.id.newguidetv);
			popview1.setOnClickListener(this);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					int[] locations = new int[2];
					newguidetv.getLocationOnScreen(locations);
					// Offsets the bubble 30 px left and 10 px up from the guide entry: a screen
					// position of (200, 500) gives margins left 170 and top 490.
					int left = locations[0] - 30;
					int top = locations[1] - 10;
					LinearLayout.LayoutParams rllayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					rllayoutParams.leftMargin = left;
					rllayoutParams.topMargin = top;
					rellayout.addView(popview1, rllayoutParams);
				}
			}, 500);
		}
	}
}
