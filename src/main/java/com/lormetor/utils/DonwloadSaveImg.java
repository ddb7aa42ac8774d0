/*
 * Downloads an image on a background thread into the shared Pictures directory, asks the media
 * scanner to index it, then posts a toast on the main thread with either the saved path or a
 * failure message. The extension comes from the response content type: .png when it mentions png,
 * otherwise .jpg. Only the application context is used after the call returns, so the toast still
 * has a context once the calling screen has closed.
 */
package com.lormetor.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Saves an image from the net into the device's pictures, then toasts the result. */
public class DonwloadSaveImg {

    public static void donwloadImg(final Context context, final String url) {
        final Context app = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                // Any exception from the connection, the directory, the file or the streams lands
                // in the catch and only changes the toast text; nothing reaches the caller.
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // A null type or one without png gives .jpg; for example, image/png gives
                    // img_<millis>.png.
                    String type = conn.getContentType();
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // The mkdirs result is not checked; if the directory cannot be made, opening
                    // the output stream fails and the failure toast shows.
                    dir.mkdirs();
                    File file = new File(dir, "img_" + System.currentTimeMillis()
                            + (type != null && type.contains("png") ? ".png" : ".jpg"));
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    // read returns -1 at the end of the stream, so the loop ends on any count that
                    // is not positive.
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    out.close();
                    in.close();
                    // The media scan lets the gallery list the new file.
                    app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    msg = "图片已保存至" + file.getPath();
                } catch (Exception e) {
                    msg = "图片保存失败";
                }
                final String text = msg;
                // The worker thread cannot show a toast itself, so the text is posted to the main
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
