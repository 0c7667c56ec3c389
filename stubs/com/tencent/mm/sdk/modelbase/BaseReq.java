/*
 * Stand-in for the old WeChat SDK's request type (com.tencent.mm.sdk.modelbase.BaseReq), which no
 * registry serves: what WXAPIFactory's api hands to IWXAPIEventHandler.onReq.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
