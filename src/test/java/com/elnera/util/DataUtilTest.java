package com.elnera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elnera.ServerUser;
import com.elnera.dao.AppTaskDao;
import com.elnera.dao.TaskDao;
import com.elnera.model.AppTask;
import com.elnera.model.DataTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DataUtilTest {
	private static final long DAY = 24L * 3600 * 1000;

	@Before
	public void freshApp() throws Exception {
		ServerUser.freshApp();
	}

	private static String task(int id, String periods) {
		return "{\"id\":" + id + ",\"title\":\"t" + id + "\",\"summary\":\"\",\"packageName\":\"com.example.t" + id
				+ "\",\"detailsUrl\":\"\",\"icoImg\":\"\",\"taskType\":1,\"dlurl\":\"http://x/t.apk\",\"addTime\":{\"time\":"
				+ System.currentTimeMillis() + "},\"periods\":[" + periods + "],\"stepType\":\"1\",\"sort\":0,"
				+ "\"platType\":1,\"status\":\"0\",\"version\":\"\",\"firstTip\":\"\",\"appByte\":0}";
	}

	private static String period(int step, int day, int minute) {
		return "{\"out\":100,\"step\":" + step + ",\"title\":\"s\",\"day\":" + day + ",\"minute\":" + minute
				+ ",\"pic\":0,\"state\":0}";
	}

	private static String finish(int tid, int step, long time) {
		return "{\"tid\":" + tid + ",\"taskType\":1,\"taskOut\":100,\"finishTime\":{\"time\":" + time + "},\"taskStep\":" + step + "}";
	}

	@Test
	public void taskStatesFollowFinishesAndRequests() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long now = System.currentTimeMillis();
		DataUtil data = DataUtil.getInstance(app);
		data.getDataFromJson("{\"errMsg\":\"\","
				+ "\"finishs\":[" + finish(2, 2, now) + "," + finish(2, 1, now - DAY) + "," + finish(3, 1, now - DAY) + "],"
				+ "\"requests\":[{\"tid\":1},{\"tid\":2},{\"tid\":3}],\"tasks\":["
				+ task(1, period(1, 0, 3) + "," + period(2, 1, 2)) + ","
				+ task(2, period(1, 0, 3) + "," + period(2, 1, 2) + "," + period(3, 3, 2)) + ","
				+ task(3, period(1, 0, 3)) + ","
				+ task(4, period(1, -1, 3)) + ","
				+ task(5, period(1, 0, 5)) + "]}");

		// no finish yet: ready; two of three steps done, the third opens two days after the second
		assertEquals(1, data.getTaskById(1).getState());
		assertEquals(3, data.getTaskById(2).getState());
		// all steps done: finished, nothing left to earn; a first step on day -1 never started: dropped
		assertEquals(4, data.getTaskById(3).getState());
		assertEquals(0, data.getTaskById(3).getScore());
		assertNull(data.getTaskById(4));
		assertEquals(1, data.getTaskById(5).getState());
		// the SQLite cache is refilled with the loaded tasks and their states
		int cachedState = 0;
		for (DataTask cached : TaskDao.getInstance(app).queryAll())
			cachedState = cached.getId() == 2 ? cached.getState() : cachedState;
		assertEquals(3, cachedState);

		// only a requested task in a doable state is timed, for the minutes of its next step
		ArrayList<AppTask> timed = data.getAppTaskList();
		assertEquals(1, timed.size());
		assertEquals(1, timed.get(0).getId());
		assertEquals(180, timed.get(0).getTotalsec());

		// a new download of task 5 starts timing it; seconds already counted for task 1 stay
		AppTaskDao dao = AppTaskDao.getInstance(app);
		dao.updateAll(new AppTask(1, "com.example.t1", "1", 50, 180));
		data.downSuccess(data.getTaskById(5));
		assertEquals(50, dao.getAppTaskByTid(1).getCursec());
		assertEquals(300, dao.getAppTaskByTid(5).getTotalsec());
	}
}
