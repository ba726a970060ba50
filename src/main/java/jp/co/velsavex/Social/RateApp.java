package jp.co.velsavex.Social;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.veldanix.impossiblejourney.R;

import java.util.EventListener;

public class RateApp {

    private static final String TAG = "RateApp";

    // コールバック
    private static RateAppListener listener = null;
    /**
     * Package-private; the only calls shown pass null.
     */
    static void setRateAppListener(RateAppListener listener) {
        RateApp.listener = listener;
    }
    public static RateAppListener getRateAppListener() {
        return listener;
    }

    /**
     * Returns true when the key has never been written, so a fresh install counts as enabled.
     */
    public static boolean isEnableShowRateDialogAgain(Activity activity) {
        boolean retval = false;

        SharedPreferences sharedPreferences = activity.getSharedPreferences("RateApp", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            retval = sharedPreferences.getBoolean("showRateDialogAgain", true);
        }

        return retval;
    }

    public static void showRateDialog(Activity activity) {
        showRateDialog(activity, "このアプリを評価する",
                "もしよかったら\nレビューを書いてもらえますか？", true);
    }
    public static void showRateDialog(Activity activity, String title, String text, boolean isCheckCounter) {
        showRateDialog(activity, title, text,
                "レビューを書く" + activity.getResources().getString(R.string.app_name), "キャンセル", "二度と表示しない", isCheckCounter);
    }
    public static void showRateDialog(Activity activity, String title, String text, String okButton, String cancelButton, String ngButton, boolean isCheckCounter) {
        showRateDialog(activity, title, text, okButton, cancelButton, ngButton, isCheckCounter, null);
    }
    public static void showRateDialog(final Activity activity,final String title,final String text,final String okButton,
                                      final String cancelButton,final String ngButton,boolean isCheckCounter,final RateAppListener listener)
    {
        // Clears the static listener on every call; the listener used later is the parameter
        // captured by the dialog's NG handler, not this field.
        setRateAppListener(null);

        final SharedPreferences sharedPreferences = activity.getSharedPreferences("RateApp", Context.MODE_PRIVATE);
        // Returning here, before the increment, freezes the counter once the dialog is turned off.
        if (sharedPreferences.getBoolean("showRateDialogAgain", true) == false)
            return;

        // カウンターを回す
        SharedPreferences.Editor editor  = sharedPreferences.edit();
        if (editor != null) {
            // The counter goes up even when isCheckCounter is false, so it keeps counting calls
            // whether or not the check is applied.
            editor.putInt("counter", sharedPreferences.getInt("counter", 0) + 1);
            editor.commit();
        }

        if (isCheckCounter) {
            int count = sharedPreferences.getInt("counter", 0);
            // The dialog appears only on every fifth call: a counter of 5 or 10 passes, while 6
            // returns.
            if ((count % 5) != 0)
                return;
        }

        // Builds and shows the dialog on the activity's UI thread, so callers on other threads can
        // use this method.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder dlg = new AlertDialog.Builder(activity);
                dlg.setTitle(title);
                dlg.setMessage(text);

                // OKボタン
                dlg.setNeutralButton(okButton, new DialogInterface.OnClickListener() {
                    // Choosing to rate also turns the dialog off, then opens the store page for
                    // this package.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sharedPreferences.edit().putBoolean("showRateDialogAgain", false).commit();
                        rate(activity);
                    }
                });

                // キャンセルボタン
                dlg.setNegativeButton(cancelButton, null);

                // NGボタン
                dlg.setPositiveButton(ngButton, new DialogInterface.OnClickListener() {
                    // The "never" choice turns the dialog off and reports false to the listener
                    // passed in; cancel has no handler, so it only closes and the dialog can come
                    // back on a later fifth call.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sharedPreferences.edit().putBoolean("showRateDialogAgain", false).commit();
                        if (listener != null) {
                            listener.onFinish(false);
                            setRateAppListener(null);
                        }
                    }
                });

                try{
                    dlg.show();
                } catch(RuntimeException e) {
                    // showing the dialog can fail when the activity window is no longer valid
                }
            }
        });
    }


    /////////////////////////////////////////////////////////////
    // Rate
    /////////////////////////////////////////////////////////////
    public static void rate(Activity activity) {
        Log.v(TAG, "Opening own rating pop up");
        if( activity != null ) {
            String appName = activity.getPackageName();
            rate(activity, appName);
        }
    }

    public static void rate(Activity activity, String appName) {
        Log.v(TAG, "Opening rating pop up : " + appName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("market://details?id=" + appName);
        intent.setData(uri);

        if (!MyStartActivity(activity, intent)) {
            Toast.makeText(activity, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean MyStartActivity(Activity activity, Intent aIntent) {
        try {
            activity.startActivity(aIntent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /////////////////////////////////////////////////////////////
    // Listener
    /////////////////////////////////////////////////////////////
    public interface RateAppListener extends EventListener
    {
        void onFinish(final boolean isRank);
    }

}
