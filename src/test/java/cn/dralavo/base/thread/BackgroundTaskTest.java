package cn.dralavo.base.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

	@Test
	public void aRunReplacedByALaterExecutePostsNothingAndTheTaskEndsFinished() throws Exception {
		final CountDownLatch firstRunning = new CountDownLatch(1);
		final List<Thread> runs = new ArrayList<Thread>();
		final List<Object> delivered = new ArrayList<Object>();
		BackgroundTask task = new BackgroundTask() {
			@Override
			protected Object doInBackground() {
				synchronized (runs) {
					runs.add(Thread.currentThread());
				}
				if (runs.size() == 1) {
					firstRunning.countDown();
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						// stopped by the second execute; the run still returns
					}
					return "first";
				}
				return "second";
			}

			@Override
			protected void onPostExecute(Object result) {
				delivered.add(result);
			}
		};
		task.execute();
		firstRunning.await();
		task.execute();
		assertFalse(task.isFinished());
		for (int i = 0; i < 100 && runs.size() < 2; i++) {
			Thread.sleep(10);
		}
		for (Thread run : runs) {
			run.join(2000);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[second]", delivered.toString());
		assertTrue(task.isFinished());
	}
}
