package io.rong.imkit.plugin.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the IM SDK's picture picker (the device gallery is not rebuilt): lists the image
 * files in the device's Pictures and DCIM folders, one check box each; "Send" returns the checked
 * ones, in the order they were checked, as Intent.EXTRA_RETURN_RESULT: a JSON object from each
 * image's file:// URI to its place in that order (1, 2, ...).
 */
public class PictureSelectorActivity extends Activity {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    private final Map<String, Integer> chosen = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (File image : images()) {
            final String uri = Uri.fromFile(image).toString();
            CheckBox box = new CheckBox(this);
            box.setText(image.getName());
            box.setOnCheckedChangeListener((b, checked) -> {
                if (checked) {
                    chosen.put(uri, 0);
                } else {
                    chosen.remove(uri);
                }
            });
            list.addView(box);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(v -> send());
        root.addView(send);
        setContentView(root);
    }

    private void send() {
        JSONObject result = new JSONObject();
        int order = 0;
        try {
            for (String uri : chosen.keySet()) {
                result.put(uri, ++order);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra(Intent.EXTRA_RETURN_RESULT, result.toString()));
        finish();
    }

    private static List<File> images() {
        List<File> images = new ArrayList<>();
        for (String dir : new String[]{Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), images, 2);
        }
        return images;
    }

    private static void collect(File dir, List<File> images, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            if (file.isDirectory() && depth > 0) {
                collect(file, images, depth - 1);
            } else if (file.isFile() && IMAGE_EXTENSIONS.contains(ext)) {
                images.add(file);
            }
        }
    }
}
