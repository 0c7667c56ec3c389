package com.melrilix.gamerun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.melrilix.http.HTTPURLBase;
import com.minovan.LayaActivity;
import com.minovan.download.DownloadProxy;
import com.minovan.util.FileUtils;
import com.minovan.util.JsConfig;
import com.minovan.util.SdkForLoginPay;

import org.egret.egretruntimelauncher.GamePlayActivity;
import org.egret.egretruntimelauncher.nest.NestPayImpl;
import org.egret.egretruntimelauncher.utils.FileUtil;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.GamePortalServer;

@RunWith(RobolectricTestRunner.class)
public class GameCentreTest {

    private Application app;
    private Activity host;

    /** The Nest proxy the Egret runtime hands in: pay parameters in, result out. */
    public static class Proxy {
        final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
        final String param;

        Proxy(String param) {
            this.param = param;
        }

        public String getParam() {
            return param;
        }

        public void callback(String result) {
            results.add(result);
        }
    }

    @Before
    public void setUp() {
        GamePortalServer.start();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the portal's session cookie, as an earlier visit of its pages leaves it
        CookieManager.getInstance().setCookie(HTTPURLBase.BASEURL, "portal=1");
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** Opens the game centre and does what its page's script does: setUser, then a game's click. */
    private GameRunActivity openAndClick(String engine) throws Exception {
        GameRunActivity.start(host, "u-" + engine, "玩家", "c9");
        Intent started = shadowOf(host).getNextStartedActivity();
        GameRunActivity activity = Robolectric.buildActivity(GameRunActivity.class, started).setup().get();
        ShadowWebView web = shadowOf(webView(activity));
        String page = get(web.getLastLoadedUrl());
        Object iamza = web.getJavascriptInterface("iamza");
        Matcher user = Pattern.compile("setUser\\('(.*?)'\\)").matcher(page);
        assertTrue(user.find());
        iamza.getClass().getMethod("setUser", String.class).invoke(iamza, unescape(user.group(1)));
        Matcher games = Pattern.compile("clickDataByLocation\\('(.*?)'\\)").matcher(page);
        while (games.find()) {
            String game = unescape(games.group(1));
            if (new JSONObject(game).getString("engine_code").equals(engine)) {
                iamza.getClass().getMethod("clickDataByLocation", String.class).invoke(iamza, game);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String unescape(String js) {
        return js.replace("&quot;", "\"").replace("\\'", "'").replace("\\\\", "\\");
    }

    private static WebView webView(Activity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void gameListStartsEachEngine() throws Exception {
        GameRunActivity laya = openAndClick("layabox");
        assertEquals(HTTPURLBase.BASEURL + "/channel/c9/index.html?userid=u-layabox&username=%E7%8E%A9%E5%AE%B6",
                shadowOf(webView(laya)).getLastLoadedUrl());
        Intent layaIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LayaActivity.class.getName(), layaIntent.getComponent().getClassName());
        assertEquals("landscape", layaIntent.getStringExtra("Orientation"));
        assertEquals("laya", layaIntent.getStringExtra("StartPlugin"));

        GameRunActivity egret = openAndClick("egret");
        assertTrue(shadowOf(webView(egret)).getLastLoadedUrl().startsWith("javascript:startGame("));
        // what the injected startGame script calls on "GameEngine"
        Object engine = shadowOf(webView(egret)).getJavascriptInterface("GameEngine");
        engine.getClass().getMethod("setOption", String.class, String.class).invoke(engine, "gameUrl",
                HTTPURLBase.BASEURL + "/games/1001/index.html");
        engine.getClass().getMethod("init", String.class).invoke(engine, "egret");
        engine.getClass().getMethod("start", String.class).invoke(engine, "egret");
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(GamePlayActivity.class.getName(), play.getComponent().getClassName());
        GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, play).setup().get();
        assertEquals(HTTPURLBase.BASEURL + "/games/1001/index.html", shadowOf(webView(game)).getLastLoadedUrl());

        GameRunActivity h5 = openAndClick("h5");
        assertEquals(HTTPURLBase.BASEURL + "/games/1003/index.html?token=" + GameRunActivity.userInfo.getToken()
                + "&appid=1003", shadowOf(webView(h5)).getLastLoadedUrl());
    }

    @Test
    public void linksToOtherSitesLeaveTheBridgedViewForTheBrowser() throws Exception {
        WebView view = webView(openAndClick("h5"));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://news.example/story");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://news.example/story", browser.getDataString());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, HTTPURLBase.BASEURL + "/channel/c9/rank.html");
        assertEquals(HTTPURLBase.BASEURL + "/channel/c9/rank.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void nestPayTakesGoldOrOpensThePayPage() throws Exception {
        openAndClick("egret");
        GamePortalServer.setGold("c9", "u-egret", 100);
        Proxy paid = new Proxy("{goodsid:'g1',goodsname:'剑 & 盾',goodsprice:'30',goodscount:'2',extra:'x=1'}");
        new NestPayImpl().pay(paid);
        assertEquals("0", new JSONObject(paid.results.poll(10, TimeUnit.SECONDS)).getString("result"));

        // 40 gold left: the server answers with a pay page instead
        Proxy pending = new Proxy("{goodsid:'g1',goodsname:'剑',goodsprice:'30',goodscount:'2',extra:''}");
        new NestPayImpl().pay(pending);
        Intent payPage = null;
        for (int i = 0; i < 100 && payPage == null; i++) {
            Thread.sleep(50);
            payPage = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(payPage);
        assertEquals(1, payPage.getIntExtra("type", 0));
        assertTrue(get(payPage.getStringExtra("url")).contains("iamzapay.callback(false)"));
        ActivityController<PlayActivity> page = Robolectric.buildActivity(PlayActivity.class, payPage).setup();
        page.get().onBackPressed();
        assertEquals("-2", new JSONObject(pending.results.poll(1, TimeUnit.SECONDS)).getString("result"));

        // an unknown token is refused
        GameRunActivity.userInfo.setToken("nobody");
        Proxy refused = new Proxy("{goodsid:'g1',goodsname:'a',goodsprice:'1',goodscount:'1',extra:''}");
        new NestPayImpl().pay(refused);
        assertEquals("-2", new JSONObject(refused.results.poll(10, TimeUnit.SECONDS)).getString("result"));
    }

    @Test
    public void layaPayPageResultGoesToThePayback() throws Exception {
        openAndClick("layabox");
        final boolean[] result = new boolean[1];
        SdkForLoginPay.pay(host, HTTPURLBase.BASEURL + "/pay/none.html", new SdkForLoginPay.Payback() {
            @Override
            public void onPayback(boolean isPaid) {
                result[0] = isPaid;
            }
        });
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(2, started.getIntExtra("type", 0));
        PlayActivity page = Robolectric.buildActivity(PlayActivity.class, started).setup().get();
        Object pay = shadowOf(webView(page)).getJavascriptInterface("iamzapay");
        pay.getClass().getMethod("callback", boolean.class).invoke(pay, true);
        assertTrue(result[0]);
        assertTrue(page.isFinishing());
    }

    @Test
    public void layaPluginIsDownloadedUnzippedAndShown() throws Exception {
        Intent intent = new Intent(app, LayaActivity.class).putExtra("Orientation", "portrait")
                .putExtra("Option", "url," + HTTPURLBase.BASEURL + "/games/1002/index.html")
                .putExtra("StartPlugin", "laya").putExtra("IsFullScreen", true);
        LayaActivity activity = Robolectric.buildActivity(LayaActivity.class, intent).setup().get();
        WebView game = null;
        for (int i = 0; i < 200 && game == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            android.view.View shown = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            game = shown instanceof WebView ? (WebView) shown : null;
        }
        assertNotNull(game);
        assertEquals(HTTPURLBase.BASEURL + "/games/1002/index.html", shadowOf(game).getLastLoadedUrl());
        String dir = FileUtils.getPluginDir(app, "laya");
        assertTrue(new File(dir, "laya.jar").exists());
        assertEquals("laya:1.0.2;", FileUtil.readFile(new File(dir, "version.txt")));

        // the same version again needs no download; a missing file does
        JsConfig.getInstance().LoadConfigJs(app, "js/DownloadConfig.js");
        assertTrue(!new DownloadProxy(app, "laya").checkUpdate());
        new File(dir, "laya.jar").delete();
        assertTrue(new DownloadProxy(app, "laya").checkUpdate());
    }

    @Test
    public void egretFileHelpersCopyAndMoveIntoAFolder() {
        File root = new File(app.getFilesDir(), "egret");
        File moved = new File(root, "moved");
        File from = new File(app.getFilesDir(), "game.js");
        moved.mkdirs();
        assertTrue(FileUtil.writeFile(from, "a\nb"));
        assertTrue(FileUtil.copyToRoot(from, root));
        assertTrue(FileUtil.moveToRoot(from, moved));
        assertTrue(!from.exists());
        assertEquals("ab", FileUtil.readFile(new File(root, "game.js")));
        assertEquals("ab", FileUtil.readFile(new File(moved, "game.js")));
    }
}
