package cn.dralavo.sdk.service;

import cn.dralavo.base.service.ServiceBase;

/**
 * The SDK's service, started once init and auth have succeeded; a bound client gets its
 * LocalBinder.
 */
public final class ClientService extends ServiceBase {
}
