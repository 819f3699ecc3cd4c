package game.fruited;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens the privacy policy page in the browser, as openUrl opens the store page. The game names
 * no address, so this is a placeholder in the style of its other hosts.
 */
public class PrivacyPolicy {

	static final String ADDRESS = "https://privacy.example/fruited";

	public static void show() {
		AppHost.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ADDRESS)));
	}
}
