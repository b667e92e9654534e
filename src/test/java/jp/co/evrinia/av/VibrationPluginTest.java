/*
 * Checks VibrationPlugin against Robolectric's shadow vibrator. Each test gets a fresh activity as
 * UnityPlayer.currentActivity, and the plugin's cached vibrator is cleared so it fetches that
 * activity's service instead of an earlier one. The tests cover typed patterns and effects, the
 * no-vibrator case and the conversion from seconds to milliseconds.
 */
package jp.co.evrinia.av;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.vibrator.PrebakedSegment;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VibrationPluginTest {
    /**
     * Shadow of the current activity's vibrator; the assertions read what the plugin recorded on
     * it.
     */
    private ShadowVibrator device;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        device = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // The plugin caches the Vibrator of the first activity it saw.
        ReflectionHelpers.setStaticField(VibrationPlugin.class, "vibrator", null);
    }

    @Test
    public void eachTypePlaysItsEffect() {
        VibrationPlugin.vibrateWithType(VibrationPlugin.TYPE_NOTIFICATION_SUCCESS);
        // The expected waveform starts with a 0 ms delay, then alternates 50 ms on and 50 ms off,
        // giving three 50 ms pulses.
        assertArrayEquals(new long[] {0, 50, 50, 50, 50, 50}, device.getPattern());

        VibrationPlugin.vibrateWithType(VibrationPlugin.TYPE_IMPACT_HEAVY);
        // On SDK 35 the shadow keeps a predefined effect as its segment, not as getEffectId().
        List<?> segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        assertEquals(VibrationEffect.EFFECT_HEAVY_CLICK, ((PrebakedSegment) segments.get(0)).getEffectId());

        // An unknown type such as 99 is expected to fall back to a single 50 ms vibration.
        VibrationPlugin.vibrateWithType(99);
        assertEquals(50, device.getMilliseconds());
    }

    @Test
    public void deviceWithoutVibratorDoesNothing() {
        // With no vibrator reported, the plugin must neither start vibrating nor record any
        // duration.
        device.setHasVibrator(false);
        VibrationPlugin.vibrateWithType(VibrationPlugin.TYPE_NORMAL);
        assertFalse(device.isVibrating());
        assertEquals(0, device.getMilliseconds());
    }

    @Test
    public void vibrateTakesSeconds() {
        // 0.25 s times 1000 gives the expected 250 ms.
        VibrationPlugin.vibrate(0.25f);
        assertEquals(250, device.getMilliseconds());
    }
}
