package cn.rongcloud.im.server.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.rongcloud.im.SealAppContext;

/**
 * Makes the default avatar of a user or group that has no portrait: the first letter of the name
 * on a colour picked by the id, kept as a PNG in the app's files.
 */
public class RongGenerate {

    private static final int SIZE = 120;

    private static final int[] COLORS = {0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8, 0xFF4DB6AC};

    /**
     * The file URI of the avatar; it is drawn on the first call for this name and id.
     */
    public static String generateDefaultAvatar(String name, String id) {
        // Uses the id when the name is empty, and "?" when both are.
        String text = TextUtils.isEmpty(name) ? (TextUtils.isEmpty(id) ? "?" : id) : name;
        // Takes one whole code point, so a letter outside the BMP is not split; "alice" gives "A".
        String letter = text.substring(0, text.offsetByCodePoints(0, 1)).toUpperCase();
        Context context = SealAppContext.getInstance().getContext();
        File dir = new File(context.getFilesDir(), "avatar");
        // The id and the letter name the file, so a new first letter gets a new file; the newline
        // keeps the two parts apart.
        File file = new File(dir, MD5.encrypt(id + "\n" + letter, true) + ".png");
        // An existing file is reused as it is.
        if (!file.exists() && (dir.isDirectory() || dir.mkdirs())) {
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // hashCode % 6 lies in -5..5, so abs gives an index 0..5; a null id hashes as "null".
            canvas.drawColor(COLORS[Math.abs(String.valueOf(id).hashCode() % COLORS.length)]);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(SIZE / 2f);
            paint.setTextAlign(Paint.Align.CENTER);
            // Centres the glyphs vertically. Ascent is negative, so ascent -45 and descent 12 give
            // a baseline of 76.5.
            float baseline = SIZE / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(letter, SIZE / 2f, baseline, paint);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                NLog.e("RongGenerate", "generateDefaultAvatar: " + e);
            }
        }
        return Uri.fromFile(file).toString();
    }
}
