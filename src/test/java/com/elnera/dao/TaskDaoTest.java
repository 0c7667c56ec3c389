package com.elnera.dao;

import static org.junit.Assert.assertEquals;

import com.elnera.model.DataTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TaskDaoTest {

    @Test
    public void cachedTaskListIsReplacedWhole() {
        TaskDao dao = TaskDao.getInstance(RuntimeEnvironment.getApplication());
        dao.deleteAll();
        DataTask first = new DataTask(7, "t", "s", "com.x", "http://d", "i", 2, "http://dl", 100L, 50, 0, 1, 3, "tip", 10);
        dao.insertAll(new ArrayList<DataTask>(Arrays.asList(first)));
        ArrayList<DataTask> rows = dao.queryAll();
        assertEquals(1, rows.size());
        assertEquals("com.x", rows.get(0).getPackageName());
        dao.deleteAll();
        assertEquals(0, dao.getcount());
    }
}
