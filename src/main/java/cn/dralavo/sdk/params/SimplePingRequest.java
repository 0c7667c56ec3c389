package cn.dralavo.sdk.params;

/*
 * 与PingRequest一模一样
 * */

public final class SimplePingRequest extends PingRequest{
}
