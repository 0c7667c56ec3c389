/*
 * Runs HTTP requests through Apache HttpClient: GETs that return the body as text, multipart POSTs
 * with file and form parts, and downloads to a file path. It also parses a URL's query back into a
 * Bundle. Each network request gets a new client from createClient, which takes its timeouts from
 * the option keys "-connecttimeout" and "-readtimeout" in the bundle and uses TlsSocketFactory for
 * https URLs. Each request also gets the same headers from addHeaders, and the client's connection
 * manager is shut down in a finally block. Keys starting with '-' are options: isValidParamName
 * keeps them out of query strings and form parts. Only status 200 produces a result; otherwise the
 * methods return null or false.
 */
package cn.dralavo.base.http;

import android.os.Build;
import android.os.Bundle;

import cn.dralavo.base.Constants;
import cn.dralavo.base.callback.ProgressListener;
import cn.dralavo.base.file.FileIo;
import cn.dralavo.base.file.FileUtils2;
import cn.dralavo.base.net.http.ssl.TlsSocketFactory;
import cn.dralavo.base.task.Filter;
import cn.dralavo.base.task.ValueCreator;
import cn.dralavo.base.tools.LogUtil2;
import cn.dralavo.org.apache.http.entity.mime.content.FileBody;
import cn.dralavo.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;

public final class HttpHelper {
    /**
     * Joins each entry whose name passes isValidParamName as name=value pairs, URL-encoding
     * String.valueOf(value) but not the name; a null value gives "name=". For example, {a:"x y",
     * -readtimeout:5000} yields "a=x+y". Pair order follows the Bundle's keySet iteration, and a
     * null bundle gives "".
     */
    private static String toQueryString(final Bundle parameters) {
        if (parameters != null) {
            final StringBuilder result = new StringBuilder();
            boolean first = true;
            for (final String name : parameters.keySet()) {
                if (HttpHelper.isValidParamName(name)) {
                    final Object value = parameters.get(name);
                    if (Boolean.valueOf(true)) {
                        // The first kept pair gets no '&' in front, so the result never starts
                        // with a separator.
                        if (first) {
                            first = false;
                        }
                        else {
                            result.append("&");
                        }
                        if (value == null) {
                            result.append(name + "=");
                        }
                        else {
                            final String text = String.valueOf(value);
                            result.append(name + "=" + URLEncoder.encode(text));
                        }
                    }
                }
            }
            return result.toString();
        }

        return "";
    }

    public static String appendQuery(final String url, final Bundle parameters) {
        String ret = url;
        if (parameters != null) {
            ret = (ret != null) ? ret : "";
            if (ret.contains("?")) {
                ret += "&" + HttpHelper.toQueryString(parameters);
            }
            else {
                ret += "?" + HttpHelper.toQueryString(parameters);
            }
        }
        return ret;
    }

    /**
     * Asset paths are read locally with no network use. Otherwise params serve twice: as query
     * pairs and as the source of the timeouts. The method returns the UTF-8 body on status 200 and
     * null after logging in any other case. An IOException from execute propagates, but the client
     * is still shut down.
     */
    public static String httpGet(final String url, final Bundle params) throws IOException {
        String retValue = null;
        if (FileUtils2.isAssetPath(url)) {
            retValue = FileIo.readAsset(url);
        }
        else {
            final String fullUrl = HttpHelper.appendQuery(url, params);
            // createClient parses fullUrl with java.net.URL, so a malformed URL throws
            // MalformedURLException before any request is sent.
            final HttpClient client = createClient(fullUrl, params);
            final BasicHttpContext context = new BasicHttpContext();
            final HttpGet getReq = new HttpGet(fullUrl);
            addHeaders(getReq);
            try {
                final HttpResponse response = client.execute(getReq, context);
                final StatusLine statusLine = response.getStatusLine();
                if (statusLine != null) {
                    if (statusLine.getStatusCode() == 200) {
                        final HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            // "UTF-8" is used only when the entity declares no charset of its own.
                            retValue = EntityUtils.toString(entity, "UTF-8");
                        } else {
                            LogUtil2.logError(fullUrl+": entity is null");
                        }
                    }else {
                        LogUtil2.logError(fullUrl+": status code is not 200:"+statusLine.getStatusCode());
                    }

                }else{
                    LogUtil2.logError(fullUrl+": status line is null");
                }
            } finally {
                // Each client serves a single request, so shutting down its connection manager
                // releases every connection it opened.
                client.getConnectionManager().shutdown();
            }
        }
        return retValue;
    }

    /**
     * File parts from the map go in first, with String keys and File values; any other types fail
     * their casts. Bundle fields follow as UTF-8 text parts, and a null value becomes an empty
     * string. The listener is handed to the entity and also told notifyCurrent once a response
     * arrives, whatever its status. The method returns the body on status 200, otherwise null.
     */
    public static String postMultipart(final String url, final Bundle bundle, final Map fivesRecordUuidMap, final ProgressListener pl) throws IOException {
        String retValue = null;
        // The bundle also supplies the timeouts. Its option keys are skipped in the loop below, so
        // they are never sent as form fields.
        final HttpClient client = createClient(url, bundle);
        final BasicHttpContext context = new BasicHttpContext();
        final HttpPost postRequest = new HttpPost(url);
        addHeaders(postRequest);

        final ProgressMultipartEntity mpEntity = new ProgressMultipartEntity(pl);

        if (fivesRecordUuidMap != null) {
            for (final Map.Entry entry : (Set<Map.Entry>) fivesRecordUuidMap.entrySet()) {
                final String key = (String) entry.getKey();
                final File f = (File) entry.getValue();
                mpEntity.addPart(key, new FileBody(f));
            }
        }
        if (bundle != null) {

            final Charset charset = Charset.forName("UTF-8");
            for (final String name : bundle.keySet()) {
                if (HttpHelper.isValidParamName(name)) {
                    final Object value = bundle.get(name);
                    if (value == null) {
                        mpEntity.addPart(name, new StringBody("", charset));

                    }
                    else {
                        final String text = String.valueOf(value);
                        mpEntity.addPart(name, new StringBody(text, charset));
                    }
                }
            }
        }

        mpEntity.prepare();

        postRequest.setEntity(mpEntity);

        try {
            final HttpResponse response = client.execute(postRequest, context);

            final StatusLine statusLine = response.getStatusLine();
            if (statusLine != null && statusLine.getStatusCode() == 200) {

                final HttpEntity respEntity = response.getEntity();

                // The listener is notified before the body is read, so a body read error comes
                // after the notification.
                if (pl != null) {
                    pl.notifyCurrent();
                }

                if (respEntity != null) {
                    retValue = EntityUtils.toString(respEntity, "UTF-8");
                }
            }
            else if (pl != null) {
                pl.notifyCurrent();
            }
        } finally {
            client.getConnectionManager().shutdown();
        }
        return retValue;
    }

    /**
     * The User-Agent is the system "http.agent" property, a space, the app name and "_v1.0_beta".
     * Agent "A" and app "B" give "A B_v1.0_beta"; an unset property renders as "null".
     * Build.VERSION.SDK is a string, so it is parsed before the API-level test.
     */
    private static void addHeaders(final HttpRequestBase req) {
        final String ua = String.format("%s %s_v1.0_beta", System.getProperties().getProperty("http.agent"), Constants.appName);
        req.addHeader("User-Agent", ua);
        if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
            req.addHeader("Connection", "keep-alive");
            req.addHeader("Keep-Alive", "20");
        }
    }

    /**
     * A name must be non-empty and not start with '-', which reserves '-' names for options such
     * as "-connecttimeout". A null name throws NullPointerException.
     */
    public static boolean isValidParamName(final String name) {
        return name.length() > 0 && name.charAt(0) != '-';
    }

    /**
     * Returns false without opening the file when the status is not 200 or there is no entity. Any
     * exception while copying also gives false, and both streams are then closed, with close
     * errors ignored. filter and cancelCheck go straight to FileIo.copyStream.
     */
    public static boolean downloadFile(final String url, final String filePathName, final Filter filter, final ValueCreator cancelCheck) throws IOException {
        boolean result = false;
        final HttpClient client = createClient(url, null);
        final BasicHttpContext context = new BasicHttpContext();
        final HttpGet getReq = new HttpGet(url);
        addHeaders(getReq);
        try {
            final HttpResponse response = client.execute(getReq, context);
            final StatusLine statusLine = response.getStatusLine();
            if (statusLine == null || statusLine.getStatusCode() != 200) {
                return result;
            }
            InputStream is = null;
            FileOutputStream out = null;
            final HttpEntity entity = response.getEntity();
            if (entity == null) {
                return result;
            }
            try {
                is = entity.getContent();
                out = new FileOutputStream(filePathName);
                // getContentLength is -1 when the length is unknown, and the int cast cuts off
                // lengths above Integer.MAX_VALUE.
                result = FileIo.copyStream(is, out, (int) entity.getContentLength(), filter, cancelCheck);
            }
            catch (Exception e) {
                result = false;
            }
            finally {
                if (is != null) {
                    try {
                        is.close();
                    }
                    catch (Exception e2) {}
                }
                if (out != null) {
                    try {
                        out.close();
                    }
                    catch (Exception e2) {}
                }
            }
            // cancelCheck is asked once more after copying. A false answer marks the file as
            // unwanted even when the copy finished, and a missing check counts as true.
            boolean n = true;
            if (cancelCheck != null) {
                n = (boolean) cancelCheck.create();
            }
            // a cancelled or failed download leaves no partial file behind
            if (!(n && result)) {
                FileIo.deleteFile(filePathName);
            }
            // result is returned as copied, so a completed copy followed by a false check returns
            // true although its file was deleted.
            return result;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Only text after the first '?' is parsed: it is split on '&', then each piece on '='. A value
     * is URL-decoded and stored; a bare name is stored with null. Names are not decoded, and only
     * the part after the first '=' is kept, so "a=b=c" stores "b". "x?a=1&b&c=%20" gives a="1",
     * b=null, c=" ", while "x?" gives a "" key with null. A URL without '?' yields an empty
     * Bundle, and on an exception the bundle built so far is returned after logging.
     */
    public static Bundle parseUrlParams(final String strUrl) {
        final Bundle ret = new Bundle();
        try {
            String url = null;
            if (strUrl != null) {
                int qIndex = -1;
                if (strUrl != null) {
                    qIndex = strUrl.indexOf("?");
                    if (qIndex >= 0) {
                        if (qIndex + 1 == strUrl.length()) {
                            url = "";
                        }
                        else {
                            url = strUrl.substring(qIndex + 1);
                        }
                    }
                }
                if (url != null) {
                    final String[] array = url.split("&");
                    for (final String element : array) {
                        final String[] items = element.split("=");
                        if (items.length > 1) {
                            ret.putString(items[0], URLDecoder.decode(items[1]));
                        }
                        else if (items.length == 1) {
                            ret.putString(items[0], null);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            LogUtil2.logException(ex, "decodeUrl");
        }
        return ret;
    }

    /**
     * A null url yields a null client. The defaults are 30000 ms to connect and 60000 ms between
     * reads, and int values under the option keys override them.
     */
    private static HttpClient createClient(final String url, final Bundle params) throws MalformedURLException {
        HttpClient client;
        if (url == null) {
            client = null;
        }
        else {
            final BasicHttpParams baseParams = new BasicHttpParams();
            final int connTimeout = (params == null) ? 30000 : params.getInt("-connecttimeout", 30000);
            final int readTimeout = (params == null) ? 60000 : params.getInt("-readtimeout", 60000);
            HttpConnectionParams.setConnectionTimeout(baseParams, connTimeout);
            HttpConnectionParams.setSoTimeout(baseParams, readTimeout);
            final URL urlObj = new URL(url);
            final String protoName = urlObj.getProtocol();
            if (protoName.toLowerCase().equals("https")) {
                int port = urlObj.getPort();
                if (port < 0) {
                    port = 443;
                }
                new StringBuilder().append("use HTTPS: ").append(port).append(" :").append(url);
                client = new DefaultHttpClient(baseParams);
                final SchemeRegistry registry = client.getConnectionManager().getSchemeRegistry();
                // Registering under the name "https" replaces the registry's existing https scheme
                // for this client only, so its connections use TlsSocketFactory and its hostname
                // check.
                registry.register(new Scheme("https", new TlsSocketFactory(), port));
            }
            else {
                client = new DefaultHttpClient(baseParams);
            }
        }
        return client;
    }
}
