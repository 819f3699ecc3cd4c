package game.fruited;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import java.io.InputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build wires the aapt-built resources and the assets into Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {

	@Test
	public void resourcesResolveThroughTheResourceApk() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("game.fruited", context.getPackageName());
		assertEquals("icon_50", context.getResources().getResourceEntryName(R.drawable.icon_50));
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_50);
		assertNotNull(icon);
		assertTrue(icon.getWidth() > 0);
		assertEquals("lead_Classic", context.getString(R.string.lead_Classic));
		try (InputStream in = context.getResources().openRawResource(R.raw.beep2)) {
			assertTrue(in.read() >= 0);
		}
		assertNotNull(Typeface.createFromAsset(context.getAssets(), "Fonts/PoetsenOne.ttf"));
	}
}
