package cn.dralavo.sdk.params;

/*
 * 与PingRequest一模一样
 * */

public final class LightPingRequest extends PingRequest{
}
