package game.fruited;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened by a deep link (for example one in a shared message). It keeps the link, which the share
 * intent passes on, and opens the game.
 */
public class ParseDeepLinkActivity extends Activity {

	public static String deepLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri data = getIntent().getData();
		if (data != null) {
			deepLink = data.toString();
		}
		startActivity(new Intent(this, GameActivity.class));
		finish();
	}
}
