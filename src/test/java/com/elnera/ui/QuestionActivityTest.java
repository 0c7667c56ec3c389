/*
 * Signs up a user and opens QuestionActivity. It keeps pressing the answer button until the
 * question panel appears, then checks the question text and picks the first choice. The result
 * dialog must read the adresult_get string, then 300, then the lebi string.
 */
package com.elnera.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.elnera.ServerUser;
import com.elnera.libao.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	@Test
	public void rightAnswerEarnsTheQuestionsReward() throws Exception {
		ServerUser.signUp(RuntimeEnvironment.getApplication());
		final QuestionActivity quiz = Robolectric.buildActivity(QuestionActivity.class).setup().get();
		final TextView first = (TextView) quiz.findViewById(R.id.pop_choice1);
		// Because the click is inside the condition, the answer button is pressed again on every
		// check until the question panel becomes visible.
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				quiz.findViewById(R.id.answer).performClick();
				return quiz.findViewById(R.id.question_panel).getVisibility() == View.VISIBLE;
			}
		});
		// The question text must match exactly, so the data behind this test must give this
		// question first.
		assertEquals("广告中的咖啡店叫什么名字？", ((TextView) quiz.findViewById(R.id.pop_question)).getText().toString());
		first.performClick();
		// The dialog must also have a positive button, so an earlier dialog without one is not
		// taken as the result.
		ServerUser.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null;
			}
		});
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals(quiz.getString(R.string.adresult_get) + "300" + quiz.getString(R.string.lebi), message.getText().toString());
	}
}
