/*
 * Sends version, invite_short_url, market and pid in one bundle; version is put as a long, while
 * the three strings are copied from their fields as they are.
 */
package cn.dralavo.sdk.params;

import android.os.Bundle;

import cn.dralavo.sdk.api.request.BundleRequest;

public final class InviteRequest extends BundleRequest{
	
	public String inviteShortUrl = null;
	public long version;
	public String market = null;
	public String pid = null;
	
	@Override
	public final Bundle getBundle() {
		Bundle bundle = createBundle(1);
		
		putLong(bundle, "version", version);
		putString(bundle, "invite_short_url", inviteShortUrl);
		putString(bundle, "market", market);
		putString(bundle, "pid", pid);

		return bundle;
	}
	
}
