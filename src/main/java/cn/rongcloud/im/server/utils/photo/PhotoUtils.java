/*
 * Runs a picture through up to three activity results. takePicture or selectPicture starts the
 * source, the host must pass its onActivityResult here, and that call routes by request code into
 * crop and then deliver. The field outputUri carries the media store entry from one step to the
 * next, so the instance that started a step has to receive its result. Crop either starts a square
 * crop into a fresh entry or, when no crop app exists, hands the source straight on. Deliver
 * copies any non-file uri into a cache file, so the listener only ever gets a file uri.
 */
package cn.rongcloud.im.server.utils.photo;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the camera or the album, has it cropped square when the device offers
 * cropping, and hands the result to its listener as a file uri.
 */
public class PhotoUtils {

    /**
     * Request codes of the three steps. Any result that is not RESULT_OK reaches onPhotoCancel
     * whatever its code, so the host should forward only these codes.
     */
    public static final int INTENT_TAKE = 2;
    public static final int INTENT_CROP = 3;
    public static final int INTENT_SELECT = 4;

    private static final String CROP_ACTION = "com.android.camera.action.CROP";

    private final OnPhotoResultListener onPhotoResultListener;
    /**
     * Set by takePicture and crop to the entry the camera or crop app writes into, and read back
     * when that result comes.
     */
    private Uri outputUri;

    public PhotoUtils(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    /**
     * 拍照: the camera writes into a new picture of the media store.
     */
    public void takePicture(Activity activity) {
        outputUri = newPicture(activity);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full picture to this uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Lets the camera app write into the entry this app inserted.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, INTENT_TAKE);
    }

    /**
     * 从相册选择
     */
    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, INTENT_SELECT);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            onPhotoResultListener.onPhotoCancel();
            return;
        }
        switch (requestCode) {
            // The camera wrote into outputUri, so the data intent is not read.
            case INTENT_TAKE:
                crop(activity, outputUri);
                break;
            case INTENT_SELECT:
                // A pick that returns no uri counts as a cancel.
                if (data == null || data.getData() == null) {
                    onPhotoResultListener.onPhotoCancel();
                } else {
                    crop(activity, data.getData());
                }
                break;
            case INTENT_CROP:
                // The crop app wrote into the outputUri that crop set.
                deliver(activity, outputUri);
                break;
        }
    }

    private void crop(Activity activity, Uri source) {
        Intent intent = new Intent(CROP_ACTION);
        intent.setDataAndType(source, "image/*");
        // Asks the package manager whether any activity handles the crop action.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // no cropping on this device: the picture is taken as it is
            deliver(activity, source);
            return;
        }
        // A new entry for the cropped picture replaces the camera's entry in outputUri.
        outputUri = newPicture(activity);
        intent.putExtra("crop", "true");
        // A 1:1 aspect and a 320 by 320 output give a square picture; with return-data false the
        // result comes back only through EXTRA_OUTPUT.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Grants read access for the source and write access for the output entry.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, INTENT_CROP);
    }

    /**
     * The listener gets a file: a content uri is copied into the cache first.
     */
    private void deliver(Activity activity, Uri uri) {
        // A null uri, as when newPicture could not insert an entry, ends as a cancel.
        if (uri == null) {
            onPhotoResultListener.onPhotoCancel();
            return;
        }
        if ("file".equals(uri.getScheme())) {
            onPhotoResultListener.onPhotoResult(uri);
            return;
        }
        // The current time in milliseconds keeps each copy's name apart.
        File file = new File(activity.getCacheDir(), "photo-" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure while opening or copying ends as a cancel, with no result.
            onPhotoResultListener.onPhotoCancel();
            return;
        }
        onPhotoResultListener.onPhotoResult(Uri.fromFile(file));
    }

    /**
     * Inserts an empty JPEG entry into external images and returns its content uri, or null when
     * the insert fails.
     */
    private Uri newPicture(Activity activity) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public interface OnPhotoResultListener {
        void onPhotoResult(Uri uri);

        void onPhotoCancel();
    }
}
