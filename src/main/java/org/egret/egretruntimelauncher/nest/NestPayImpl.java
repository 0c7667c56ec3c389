/*
 * Sends a payment request on behalf of a Nest proxy object and reports the outcome back to it. pay
 * stores the proxy in a static field. payStart then reads the goods fields from the proxy's
 * parameters and adds the channel, app id and user token held in GameRunActivity's statics. It
 * posts all of these to the pay endpoint. The callbacks turn the reply into a JSON object with
 * "result" and "errorMessage" keys for the proxy, or open PlayActivity with a returned URL
 * instead.
 */
package org.egret.egretruntimelauncher.nest;

import android.content.Intent;

import com.melrilix.gamerun.GameRunActivity;
import com.melrilix.gamerun.PlayActivity;
import com.melrilix.http.HTTPURLBase;
import com.melrilix.http.HttpAnystatic;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretruntimelauncher.utils.EgretReflectUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NestPayImpl {
    /**
     * Shared by the asynchronous callbacks below, so calling pay again before a reply arrives
     * changes which proxy that reply is reported to.
     */
    public static Object proxy ;
    public void pay(Object proxy){
        this.proxy=proxy;
        payStart();
    }
    private void payStart() {
        JSONObject param = EgretReflectUtils.getNestProxyParam(proxy);
        Map<String, String> parms=new HashMap<String, String>();
        try {
            // Each getString throws if its key is absent, which skips the remaining puts,
            // including the channel, app id and token.
            parms.put("goodsid",param.getString("goodsid"));
            parms.put("goodsname",param.getString("goodsname"));
            parms.put("goodsprice",param.getString("goodsprice"));
            parms.put("goodscount",param.getString("goodscount"));
            parms.put("extra",param.getString("extra"));
            parms.put("channel",GameRunActivity.channelCode);
            parms.put("isEngine","1");
            parms.put("appid", GameRunActivity.game.getApp_id());
            parms.put("token",GameRunActivity.userInfo.getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpAnystatic.sendPost(HTTPURLBase.pay,parms,new HttpAnystatic.Callback() {
            @Override
            public void onSuccess(String response) {
                JSONObject resultData = new JSONObject();
                try {
                    JSONObject data=new JSONObject(response);
                    // optInt yields 0 when "code" is missing, so a reply without a code is treated
                    // like code 0.
                    int code=data.optInt("code");
                    if(code==0){
                        JSONObject jsondata=data.getJSONObject("data");
                        int status=jsondata.optInt("status");
                        // Any status other than 1 or 2 leaves resultData empty, and the proxy
                        // callback then receives an empty object.
                        switch (status){
                            case 1://支付成功
                                resultData.put("result", "0");
                                resultData.put("errorMessage", "支付完成");
                                break;
                            case 2:
                                String url=jsondata.optString("url");
                                // Returning here means the proxy callback is not invoked for this
                                // request; PlayActivity handles the URL instead.
                                payOne(url);
                                return;
                        }
                    }else{
                        // "-2" is the same failure result that onFailure reports for transport
                        // errors.
                        resultData.put("result", "-2");
                        resultData.put("errorMessage", "支付失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                EgretReflectUtils.invokeNestProxyCallback(proxy, resultData);
            }

            @Override
            public void onFailure(Exception e, String message) {
                JSONObject resultData = new JSONObject();
                try {
                    resultData.put("result", "-2");
                    resultData.put("errorMessage", "支付失败");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                EgretReflectUtils.invokeNestProxyCallback(proxy, resultData);
            }
        });

    }

    private void payOne(String url){
        Intent intent=new Intent(GameRunActivity.context,PlayActivity.class);
        intent.putExtra("type",1);
        intent.putExtra("url",url);
        GameRunActivity.context.startActivity(intent);
    }

}
