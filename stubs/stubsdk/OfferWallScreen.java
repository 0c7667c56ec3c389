package stubsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the screens of the offer-wall SDKs (Youmi, DianRu, Jiongyou, Domob, Dianle,
 * Beiduo, Zhongyi, Mopan, Quying, Diancai, Yeeguo, Datouniao). No ad network is reached: the
 * screen names the wall that was opened and the user id the app handed to it.
 */
public class OfferWallScreen extends Activity
{
	public static final String EXTRA_WALL = "wall";
	public static final String EXTRA_USER = "user";

	public static void open(Context context, String wall, String userId)
	{
		Intent intent = new Intent(context, OfferWallScreen.class);
		intent.putExtra(EXTRA_WALL, wall);
		intent.putExtra(EXTRA_USER, userId);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra(EXTRA_WALL) + "\n" + getIntent().getStringExtra(EXTRA_USER));
		setContentView(text);
	}
}
