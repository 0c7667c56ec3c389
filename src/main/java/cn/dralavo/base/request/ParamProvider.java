package cn.dralavo.base.request;

import android.os.Bundle;

/**
 * ApiRequest calls both methods before each request; their results are what is actually sent.
 */
public abstract class ParamProvider {

	public abstract String providePath(String path);

	public abstract Bundle provideBundle(Bundle params);
}
