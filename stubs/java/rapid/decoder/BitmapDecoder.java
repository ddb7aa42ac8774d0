// Stand-in for rapid.decoder's BitmapDecoder: decodes a picture file through BitmapFactory.
package rapid.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    private final String mPath;

    private BitmapDecoder(String path) {
        mPath = path;
    }

    public static BitmapDecoder from(String path) {
        return new BitmapDecoder(path);
    }

    public Bitmap decode() {
        return BitmapFactory.decodeFile(mPath);
    }
}
