/*
 * Opens the Android share chooser from the current Unity activity with optional text, link and
 * local image. The text and link go into a single EXTRA_TEXT. The image path becomes a
 * FileProvider content URI, and the chooser is started through a logging wrapper.
 */
package jp.co.evrinia.tlnative;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;

public class ShareIntentManager {
    public static void showShareIntent(String tweetText, String tweetUrl, String imagePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // A newline goes in only when both parts are present: text A with link B gives A, newline,
        // B, while a null text with B gives just B.
        String text = "";
        if (tweetText != null && !tweetText.isEmpty()) {
            text += tweetText;
        }
        if (tweetUrl != null && !tweetUrl.isEmpty()) {
            if (!text.isEmpty()) { text += "\n"; }
            text += tweetUrl;
        }
        if (!text.isEmpty()) {
            setTextToIntent(shareIntent, text);
        }

        if (imagePath != null && !imagePath.isEmpty()) {
            try {
                setLocalImagePathToIntent(shareIntent, imagePath);
                // The type becomes image/jpeg only once the URI is attached. On IOException the
                // share stays text/plain with no image.
                shareIntent.setType("image/jpeg");
            } catch (IOException e) {
            }
        }
        startIntent(shareIntent);
    }

    private static final void setTextToIntent(Intent intent, String text)
    {
        intent.putExtra(Intent.EXTRA_TEXT, text);
    }

    private static final void setLocalImagePathToIntent(Intent intent, String filename) throws IOException
    {
        File filePath = new File(filename);

        String pkgName = UnityPlayer.currentActivity.getApplicationContext().getPackageName();
        // This authority must match a FileProvider declared in the app manifest, and the file must
        // lie under that provider's paths. Otherwise getUriForFile throws
        // IllegalArgumentException, which is not caught here.
        String authority = pkgName + ".social_request_provider";
        Uri uri = FileProvider.getUriForFile(UnityPlayer.currentActivity, authority, filePath);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
    }

    public static final void startIntent(Intent intent)
    {
        Intent chooser = Intent.createChooser(intent, null);
        safedk_Activity_startActivity(UnityPlayer.currentActivity, chooser);
    }

    public static void safedk_Activity_startActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if(intent == null){
            return;
        }
        activity.startActivity(intent);
    }

}
