/*
 * Opens links and share screens from an Activity. launchUrl opens any URL except the word
 * "facebook", which it maps to one of two Facebook URLs from string resources.
 * launchTwitterWithMessage sends plain text through ACTION_SEND. launchTwitterWithImage reads an
 * image's bytes from a file path or, failing that, from assets, writes them to screenshot.jpeg in
 * the public Pictures folder, and attaches that file's URI. Errors are logged and the share is
 * dropped.
 */
package jp.co.velsavex.Social;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.veldanix.impossiblejourney.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShareUtils {
    private static final String TAG = "ShareUtils";

    /////////////////////////////////////////////////////////////
    // launch url
    public static void launchUrl(Activity activity, String url) {
        // Only the exact string "facebook" takes the resource path; every other value is parsed as
        // a URL.
        if (url.compareTo("facebook")!=0) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(i);
        } else {
            // If starting the page URL throws, the games URL is opened instead; an exception from
            // that second start is not caught.
            try {
                String fb_url = activity.getResources().getString(R.string.veldanix_fb_url_page);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fb_url));
                activity.startActivity(i);
            } catch (Exception e) {
                String fb_url = activity.getResources().getString(R.string.veldanix_fb_url_games);
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fb_url));
                activity.startActivity(i);
            }
        }
    }

    /////////////////////////////////////////////////////////////
    //// Twitter
    /////////////////////////////////////////////////////////////
    public static void launchTwitterWithMessage(Activity activity, String msg) {
        try {
            // No target package is set, so any app that takes text/plain may receive the message.
            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.setAction(Intent.ACTION_SEND);
            tweetIntent.setType("text/plain");
            tweetIntent.putExtra(Intent.EXTRA_TEXT, msg);
            activity.startActivity(tweetIntent);//呼び出し元アクティビティのコンテキストで開始
        } catch (Exception e) {
            Log.d(TAG, "Twitter起動失敗 Error");
        }
    }


    public static void launchTwitterWithImage(Activity activity, String msg, String filePath) {
        try {
            // Intentのlaunch
            Intent tweetIntent = new Intent(Intent.ACTION_SEND);
            tweetIntent.setAction(Intent.ACTION_SEND);
            tweetIntent.setType("text/plain");
            tweetIntent.putExtra(Intent.EXTRA_TEXT, msg);

            // If reading fails, data stays null and the write below throws, which ends in the
            // outer catch with nothing launched.
            byte[] data = null;
            try {
                data = readFileToByte(activity, filePath);
            } catch (FileNotFoundException e) {
                Log.e("TwitterShare", "FNFE:" + e.toString());
            } catch (IOException e) {
                Log.e("TwitterShare", "IOE:" + e.toString());
            }
            // 画像へのパス (SDカード内を指定)

            File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The file name is fixed, so each share overwrites the previous image.
            File saveFile = new File(savePath, "screenshot.jpeg");

            // mkdir creates only the last folder of the path.
            if (!savePath.exists()) {
                savePath.mkdir();
            }
            // An IOException here returns before the intent is started.
            try (FileOutputStream fos = new FileOutputStream(saveFile)) {
                fos.write(data); // 読み込んだバイト配列を保存

            } catch (IOException e) {
                Log.e("TwitterShare", "IOE:" + e.toString());
                return;
            }
            Uri uri = Uri.fromFile(saveFile);//ここで↑のFileオブジェクトをuri形式に変換
            tweetIntent.putExtra(Intent.EXTRA_STREAM, uri);//uriをintentに追加

            // Replaces the text/plain type set above, so the intent goes out as image/jpeg with
            // both text and stream.
            tweetIntent.setType("image/jpeg");
            activity.startActivity(tweetIntent);//呼び出し元アクティビティのコンテキストで開始
        } catch (Exception e) {
            Log.d(TAG, "Twitter起動失敗 Error");
        }
    }

    // ファイルを直接ByteArrayにするメソッド (見つからなければassetsから読む)
    private static byte[] readFileToByte(Activity activity, String filePath) throws IOException, FileNotFoundException {
        // A one-byte buffer, so each read and write moves a single byte.
        byte[] b = new byte[1];

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            FileInputStream fis = new FileInputStream(filePath);
            while (fis.read(b) > 0) {
                baos.write(b);
            }
            baos.close();
            fis.close();

            // b now holds the whole file instead of the one-byte buffer.
            b = baos.toByteArray();

        } catch (FileNotFoundException e) {
            // A path that is missing on disk is tried again as an asset name; an IOException from
            // opening or reading the asset goes to the caller.
            AssetManager assetManager = activity.getAssets();
            InputStream ims = assetManager.open(filePath);
            while (ims.read(b) > 0) {
                baos.write(b);
            }
            baos.close();
            ims.close();

            b = baos.toByteArray();
        }
        return b;
    }
}
