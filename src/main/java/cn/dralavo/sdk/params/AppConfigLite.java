package cn.dralavo.sdk.params;

/*
 * 与AppConfigResponse一模一样
 * */

public final class AppConfigLite extends AppConfigResponse{
}
