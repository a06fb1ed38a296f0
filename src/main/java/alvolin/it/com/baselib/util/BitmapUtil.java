package alvolin.it.com.baselib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <r>图片工具</r><br>
 */
public class BitmapUtil {

    /**
     * Reads a local image file; null when it can't be read.
     */
    public static Bitmap getLoacalBitmap(String path) {
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Saves the bitmap, turned by degree, as a JPEG under MyAtt on external storage and returns
     * the file's path; a file that can't be written is removed. A null bitmap leaves an empty file.
     */
    public static String SavePhoto(Bitmap bitmap, int degree) {
        File dir = new File(Environment.getExternalStorageDirectory(), "MyAtt");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, System.currentTimeMillis() + "_" + i + ".jpg");
        }
        if (bitmap != null && degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e("BitmapUtil", "SavePhoto", e);
            file.delete();
        }
        return file.getAbsolutePath();
    }
}
