/*
 * Checks that ShareIntentManager builds an ACTION_SEND intent from text, url and image path, and
 * starts it wrapped in an ACTION_CHOOSER on UnityPlayer.currentActivity. It also checks that the
 * generated R ids match the built resources. setUp makes a fresh activity for each test.
 * sharedIntent pops the next started activity and unwraps it, so each call consumes exactly one
 * start.
 */
package jp.co.evrinia.tlnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import jp.co.evrinia.dream.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareIntentManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Asserts both layers, the outer chooser and the inner send action, before returning the inner
     * intent for the caller's checks.
     */
    private Intent sharedIntent() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        return shared;
    }

    @Test
    public void sharesTextUrlAndImage() {
        // The file is never written; the test needs only its path under getFilesDir to form the
        // content URI.
        String image = new File(activity.getFilesDir(), "shot.jpg").getAbsolutePath();
        ShareIntentManager.showShareIntent("Hi", "x", image);
        Intent shared = sharedIntent();
        assertEquals("image/jpeg", shared.getType());
        // Text and url are joined with a newline: "Hi" plus "\n" plus "x".
        assertEquals("Hi\nx", shared.getStringExtra(Intent.EXTRA_TEXT));
        // The expected URI is the provider authority, then the "files" segment standing for
        // getFilesDir, then the file name.
        assertEquals(Uri.parse("content://jp.co.evrinia.dream.social_request_provider/files/shot.jpg"),
                shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void sharesUrlAloneWhenTextIsEmpty() {
        // Empty text is dropped, so EXTRA_TEXT is the url alone with no leading newline, and with
        // no image the type is text/plain.
        ShareIntentManager.showShareIntent("", "https://example.com", null);
        Intent shared = sharedIntent();
        assertEquals("text/plain", shared.getType());
        assertEquals("https://example.com", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void startIntentWrapsItInAChooserAndNullStartsNothing() {
        // startIntent is expected to wrap any intent it is given in a chooser, which sharedIntent
        // confirms.
        ShareIntentManager.startIntent(new Intent(Intent.ACTION_SEND));
        sharedIntent();
        // A null intent must start nothing, so the started-activity queue stays empty.
        ShareIntentManager.safedk_Activity_startActivity(activity, null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void resourceIdsResolveInTheBuiltResources() {
        assertEquals("Dream", activity.getString(R.string.app_name));
        Resources res = activity.getResources();
        assertEquals("app_icon", res.getResourceEntryName(R.mipmap.app_icon));
        assertEquals("app_icon_round", res.getResourceEntryName(R.mipmap.app_icon_round));
        assertEquals("ic_launcher_background", res.getResourceEntryName(R.mipmap.ic_launcher_background));
        assertEquals("ic_launcher_foreground", res.getResourceEntryName(R.mipmap.ic_launcher_foreground));
        // The application icon declared for the app must resolve to the same id as
        // R.mipmap.app_icon.
        assertEquals(R.mipmap.app_icon, activity.getApplicationInfo().icon);
    }
}
