/*
 * Runs the daily task screen end to end. Once task 101 has been reported downloaded, the type 1
 * row is tapped and confirmed. Rewards of types 1 and 3 are claimed, and the scratch game is
 * started. The card is then swiped over, and the closing dialog must name the score that was in
 * scratch_score. The helpers row, claim, confirm and waitForState all read the list field, so it
 * must be set before any of them runs.
 */
package com.elnera.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnera.ServerUser;
import com.elnera.libao.R;
import com.elnera.model.DiaItem;
import com.elnera.util.HttpUtil;
import com.elnera.util.PreferenceUtil;
import com.elnera.widget.GuaGuaKa;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.common.Callback;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TodayTaskActivityTest {
	/**
	 * Set inside the test; the helper methods then read the activity and list fields.
	 */
	private TodayTaskActivity activity;
	private ListView list;

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void signInClaimDiamondsAndScratchTheCard() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServerUser.signUp(app);
		final boolean[] downloaded = { false };
		// Reports task 101 as downloaded; only onSuccess matters, because it sets the flag the
		// first wait checks.
		HttpUtil.requestDownSuccess(app, "101", new Callback.CommonCallback<String>() {
			public void onSuccess(String result) {
				downloaded[0] = true;
			}

			public void onError(Throwable ex, boolean isOnCallback) {
			}

			public void onCancelled(CancelledException cex) {
			}

			public void onFinished() {
			}
		});
		activity = Robolectric.buildActivity(TodayTaskActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.listview);
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return downloaded[0] && list.getAdapter().getCount() == 6;
			}
		});

		// Tapping the type 1 row and confirming must move its state to 1; claiming type 1 then
		// moves it to 2, and each change is awaited on the adapter.
		shadowOf(list).performItemClick(row(1));
		confirm();
		waitForState(1, 1);
		claim(1);
		waitForState(1, 2);
		claim(3);
		final View start = activity.findViewById(R.id.start);
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return start.getVisibility() == View.VISIBLE;
			}
		});
		start.performClick();
		final PreferenceUtil pref = PreferenceUtil.getInstance(app);
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A positive scratch_score means a result is ready to reveal; it is saved as won
				// before any scratching.
				return pref.getLong("scratch_score", 0) > 0;
			}
		});
		long won = pref.getLong("scratch_score", 0);
		GuaGuaKa card = (GuaGuaKa) activity.findViewById(R.id.guagua);
		// All events share one timestamp; each band is swept from the left edge (x 0) to the right
		// edge (x = width).
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The step is height/10; for a card 100 high, y runs 0, 10, … 100, which gives 11 bands.
		for (int y = 0; y <= card.getHeight(); y += card.getHeight() / 10) {
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, y, 0));
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, card.getWidth(), y, 0));
		}
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, card.getWidth(), card.getHeight(), 0));
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The score must drop to 0 once the win is claimed; the default of -1 keeps a
				// missing key from passing.
				return pref.getLong("scratch_score", -1) == 0;
			}
		});
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		// todaytask_getlbsuccess is a format string, filled here with the score saved as won.
		assertEquals(String.format(activity.getString(R.string.todaytask_getlbsuccess), won), message.getText().toString());
	}

	/**
	 * Returns the first adapter position whose item has the given type; if there is none, it fails
	 * the test with an AssertionError.
	 */
	private int row(int type) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((DiaItem) list.getAdapter().getItem(i)).getType() == type)
				return i;
		throw new AssertionError("no row of type " + type);
	}

	/**
	 * Builds a fresh row view for that position, clicks its getreward button, then confirms the
	 * result dialog.
	 */
	private void claim(int type) throws Exception {
		list.getAdapter().getView(row(type), null, list).findViewById(R.id.getreward).performClick();
		confirm();
	}

	/** Confirms the result dialog, which reloads the index. */
	private void confirm() throws Exception {
		// The dialog must be showing and have a positive button, so an earlier dismissed dialog is
		// never clicked.
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	/**
	 * row(type) is worked out again on every check, so the position stays right after each reload
	 * of the index.
	 */
	private void waitForState(final int type, final int state) throws Exception {
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((DiaItem) list.getAdapter().getItem(row(type))).getState() == state;
			}
		});
	}
}
