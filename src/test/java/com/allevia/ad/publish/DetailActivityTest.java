package com.allevia.ad.publish;

import static com.allevia.ad.publish.AlleviaTests.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.allevia.ad.publish.download.DownloadManager2;
import com.allevia.ad.publish.model.AdDetail;
import com.allevia.ad.publish.model.AppTaskInfo;
import com.allevia.ad.publish.request.OfferTaskManager;
import com.allevia.ad.publish.storage.AdDao2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<String> codes = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		AlleviaTests.freshSdk();
	}

	@Test
	public void downloadedAppIsInstalledReportedAndTimed() throws Exception {
		OfferWall wall = OfferWall.getInstance(app);
		wall.setAppid("app-1");
		wall.setUserid("detail-user-" + System.nanoTime());
		final OfferTaskManager manager = OfferTaskManager.getInstance(app);
		manager.requestTasks((code, items) -> codes.add(code));
		await(() -> codes.contains("200"));

		Intent intent = new Intent(app, DetailActivity.class).putExtra("object", AdDao2.getInstance(app).findById(101));
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		ViewGroup content = (ViewGroup) ((ViewGroup) ((ViewGroup) detail.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertTrue(shadowOf((WebView) content.getChildAt(4)).getLastLoadedUrl().contains("/jfinal/adclick?"));
		assertEquals(2, detail.records.size());
		TextView button = (TextView) content.getChildAt(3);
		button.performClick();

		await(() -> manager.getAppTasks().size() == 1);
		assertEquals("com.example.jizhang", ((AppTaskInfo) manager.getAppTasks().get(0)).getPackageName());
		assertEquals(65536, new File(Environment.getExternalStorageDirectory(), "wmcm/jizhang.apk").length());
		assertEquals("下载完成", button.getText().toString());
		assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
	}

	@Test
	public void detailOpensForDownloadUrlWithSlashInQuery() throws Exception {
		OfferWall wall = OfferWall.getInstance(app);
		wall.setAppid("app-1");
		wall.setUserid("detail-user-" + System.nanoTime());
		OfferTaskManager.getInstance(app).requestTasks((code, items) -> codes.add(code));
		await(() -> codes.contains("200"));

		AdDetail ad = AdDao2.getInstance(app).findById(101);
		String url = "http://dl.example/jizhang.apk?from=list/top";
		AdDetail slashed = new AdDetail(ad.getAdId(), ad.getIcon(), ad.getName(), ad.getSubtitle(), ad.getDescription(),
				ad.getAppSize(), url, ad.getSort(), ad.getPackageName(), ad.getAddTime(), ad.getState());
		Intent intent = new Intent(app, DetailActivity.class).putExtra("object", slashed);
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		assertEquals(2, detail.records.size());
		assertEquals("jizhang.apk", DownloadManager2.fileNameFromUrl(url));
	}
}
