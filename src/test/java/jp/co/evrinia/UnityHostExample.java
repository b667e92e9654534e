/*
 * Drives the vibration and share plugins from JVM system properties inside a Robolectric activity
 * and prints what the shadowed device recorded. run sets UnityPlayer.currentActivity first because
 * the plugins are handed their activity only through that static field. Each property group is
 * then handled on its own, in a fixed order: typed vibration, timed vibration, then at most one
 * share. printVibration reads the shadow vibrator right after each vibration call, and the share
 * result is read back from the activity's started-activity queue.
 */
package jp.co.evrinia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.os.vibrator.PrebakedSegment;

import com.unity3d.player.UnityPlayer;

import jp.co.evrinia.av.VibrationPlugin;
import jp.co.evrinia.tlnative.ShareIntentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Plays Unity's part: sets UnityPlayer.currentActivity, calls the plugins as the properties say
 * (vibrate.type, vibrate.seconds, share.text, share.url, share.image) and prints what the device did.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Set once in run and read again by printVibration, which needs it to look up the vibrator
     * service.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so getFilesDir and system
        // services are usable before any plugin call.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        if (System.getProperty("vibrate.type") != null) {
            // Integer.getInteger parses the property's value; a value that is not an integer gives
            // null rather than an exception.
            VibrationPlugin.vibrateWithType(Integer.getInteger("vibrate.type"));
            printVibration();
        }
        if (System.getProperty("vibrate.seconds") != null) {
            // Seconds as a float, e.g. 0.25 for a quarter second; Float.parseFloat throws
            // NumberFormatException on text that is not a number.
            VibrationPlugin.vibrate(Float.parseFloat(System.getProperty("vibrate.seconds")));
            printVibration();
        }
        String text = System.getProperty("share.text"), url = System.getProperty("share.url");
        String image = System.getProperty("share.image");
        // One share runs if any of the three properties is set; the ones left unset are passed as
        // null.
        if (text != null || url != null || image != null) {
            if (image != null) {
                // The image property is only a file name, resolved under the activity's files
                // directory; the bytes are written so a real file exists there, and the absolute
                // path replaces the name before the share call.
                File screenshot = new File(activity.getFilesDir(), image);
                Files.write(screenshot.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
                image = screenshot.getAbsolutePath();
            }
            ShareIntentManager.showShareIntent(text, url, image);
            // The plugin's start is a chooser whose EXTRA_INTENT holds the actual share intent; if
            // nothing was started, getNextStartedActivity returns null and this chain throws.
            Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
            System.out.println("shared type " + shared.getType() + ", text " + shared.getStringExtra(Intent.EXTRA_TEXT)
                    + ", stream " + shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
        }
    }

    private void printVibration() {
        ShadowVibrator device = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // On SDK 35 a predefined effect is kept as a segment, not as the shadow's effect id.
        List<?> segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        // When exactly one prebaked segment was recorded, its effect id is printed, e.g.
        // EFFECT_HEAVY_CLICK after a heavy-impact type; otherwise the shadow's own effect id is
        // used.
        int effect = segments.size() == 1 && segments.get(0) instanceof PrebakedSegment
                ? ((PrebakedSegment) segments.get(0)).getEffectId() : device.getEffectId();
        // Arrays.toString prints "null" when no pattern was recorded, as after a plain timed
        // vibration.
        System.out.println("vibrated " + device.getMilliseconds() + " ms, pattern "
                + Arrays.toString(device.getPattern()) + ", effect id " + effect);
    }
}
