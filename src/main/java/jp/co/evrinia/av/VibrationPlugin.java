/*
 * Plays haptic feedback for a Unity Android app, either by a numbered feedback style or by a
 * length in seconds. On first use, one Vibrator is looked up from the current Unity activity and
 * cached in a static field that both public entry points share. vibrateWithType tries a
 * VibrationEffect for the style and drops to a fixed 100 ms buzz if that path throws.
 * vibrate(float) always uses the plain millisecond call.
 */
package jp.co.evrinia.av;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class VibrationPlugin {
    /**
     * These are the style codes that vibrateWithType accepts. Codes outside 0..8 are not rejected;
     * they play the default case.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SHORT = 1;
    public static final int TYPE_IMPACT_LIGHT = 2;
    public static final int TYPE_IMPACT_MEDIUM = 3;
    public static final int TYPE_IMPACT_HEAVY = 4;
    public static final int TYPE_NOTIFICATION_SUCCESS = 5;
    public static final int TYPE_NOTIFICATION_WARNING = 6;
    public static final int TYPE_NOTIFICATION_ERROR = 7;
    public static final int TYPE_SELECTION = 8;

    /**
     * Stays null until a public entry point runs. vibrateWithEffect, vibrateWithDuration and
     * vibrateLegacy all assume it is already set.
     */
    private static Vibrator vibrator = null;

    public static void vibrateWithType(int type) {
        if (vibrator == null) {
            // Needs UnityPlayer.currentActivity to be set. The service is fetched once and then
            // reused by vibrate(float) as well.
            vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // On devices without vibration hardware the call does nothing, so callers need no
        // capability check.
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        
        // LinkageError is caught along with Exception because VibrationEffect and its predefined
        // effects exist only on newer Android levels. On older levels a missing class or method
        // raises an error, not an exception.
        try {
            vibrateWithEffect(type);
        } catch (Exception | LinkageError e) {
            // Fallback for devices that don't support VibrationEffect enough
            vibrateLegacy(100);
        }
    }

    private static void vibrateWithEffect(int type) {
        VibrationEffect effect = null;
        switch (type) {
            case TYPE_NORMAL:
                // DEFAULT_AMPLITUDE leaves the strength to the device. TYPE_NORMAL and TYPE_SHORT
                // differ only in length: 400 ms against 50 ms.
                effect = VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE);
                break;
            case TYPE_SHORT:
                effect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
                break;
            case TYPE_IMPACT_LIGHT:
                // TYPE_SELECTION below uses this same tick, so the two styles feel identical.
                effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK);
                break;
            case TYPE_IMPACT_MEDIUM:
                effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK);
                break;
            case TYPE_IMPACT_HEAVY:
                effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK);
                break;
            // Waveform timings and amplitudes pair by index and must be the same length, amplitude
            // 0 meaning off; repeat -1 plays once. Success lasts 0+50+50+50+50+50 = 250 ms.
            case TYPE_NOTIFICATION_SUCCESS:
                // Success: three short pulses, the last one stronger
                effect = VibrationEffect.createWaveform(
                        new long[] {0, 50, 50, 50, 50, 50}, 
                        new int[] {0, 128, 0, 128, 0, 200}, -1);
                break;
            // Warning runs 0+100+100+100 = 300 ms: two 100 ms pulses at amplitude 180 of 255.
            case TYPE_NOTIFICATION_WARNING:
                // Warning: two longer, medium-strength pulses
                effect = VibrationEffect.createWaveform(
                        new long[] {0, 100, 100, 100}, 
                        new int[] {0, 180, 0, 180}, -1);
                break;
            // Error runs 0+150+50+150 = 350 ms at MAX_AMPLITUDE, which is 255, the top of the
            // range.
            case TYPE_NOTIFICATION_ERROR:
                // Error: two full-strength pulses with a short gap
                effect = VibrationEffect.createWaveform(
                        new long[] {0, 150, 50, 150}, 
                        new int[] {0, VibrationEffect.MAX_AMPLITUDE, 0, VibrationEffect.MAX_AMPLITUDE}, -1);
                break;
            case TYPE_SELECTION:
                // Selection: Fast and discrete
                effect = VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK);
                break;
            // Unknown codes such as 9 or -1 get the same 50 ms one-shot as TYPE_SHORT.
            default:
                effect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
                break;
        }
        if (effect != null) {
            vibrator.vibrate(effect);
        }
    }

    /**
     * The older calls take no amplitude, so only timing carries over. Each pattern alternates off
     * and on, starting with an off delay. TYPE_SHORT, TYPE_IMPACT_HEAVY and unknown codes keep the
     * 50 ms starting value.
     */
    private static void vibrateWithDuration(int type) {
        long duration = 50;
        switch (type) {
            case TYPE_NORMAL:
                duration = 400;
                break;
            case TYPE_IMPACT_LIGHT:
                duration = 10;
                break;
            case TYPE_IMPACT_MEDIUM:
                duration = 20;
                break;
            case TYPE_NOTIFICATION_SUCCESS:
                vibrator.vibrate(new long[] {0, 50, 50, 50, 50, 50}, -1);
                return;
            case TYPE_NOTIFICATION_WARNING:
                vibrator.vibrate(new long[] {0, 100, 100, 100}, -1);
                return;
            case TYPE_NOTIFICATION_ERROR:
                vibrator.vibrate(new long[] {0, 150, 50, 150}, -1);
                return;
            case TYPE_SELECTION:
                duration = 10;
                break;
        }
        vibrator.vibrate(duration);
    }

    /**
     * The length is truncated to whole milliseconds: 0.25f gives 250 ms and 0.0004f gives 0.
     * Unlike vibrateWithType, this does not check hasVibrator.
     */
    public static void vibrate(float seconds) {
        if (vibrator == null) {
            vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // If no vibrator service came back, the resulting NullPointerException is swallowed and
        // the call does nothing.
        try {
            vibrateLegacy((long)(seconds * 1000));
        } catch (NullPointerException e) {
            // Do nothing.
        }
    }

    private static void vibrateLegacy(long msec) {
        vibrator.vibrate(msec);
    }
}
