// Stands in for EasyPhotos (com.huantansheng.easyphotos.Builder.AlbumBuilder): starts a picker.
// A headless fragment asks the system for the photo, turns the answer into a file path and hands
// it to the activity's onActivityResult under the caller's request code (see EasyPhotos). The
// call goes by reflection, as onActivityResult is protected.
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.huantansheng.easyphotos.EasyPhotos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class AlbumBuilder {
    private final Activity activity;
    private final boolean camera;
    private String authority;

    public AlbumBuilder(Activity activity, boolean camera) {
        this.activity = activity;
        this.camera = camera;
    }

    /**
     * The FileProvider the camera writes the photo through.
     */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        this.authority = authority;
        return this;
    }

    public void start(int requestCode) {
        Bundle args = new Bundle();
        Intent intent;
        if (camera) {
            File photo = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
            args.putString("path", photo.getAbsolutePath());
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, photo))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        PickFragment fragment = new PickFragment();
        fragment.setArguments(args);
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, "EasyPhotos").commit();
        manager.executePendingTransactions();
        // Only one photo comes back, from the system camera or gallery app. The library opens its
        // own album screen, where more than one can be picked when a count is set.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class PickFragment extends Fragment {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            Intent result = null;
            if (resultCode == Activity.RESULT_OK) {
                String path = getArguments().getString("path");
                try {
                    // A gallery pick is copied into the cache, so any provider's photo has a path.
                    if (path == null) path = copyToCache(activity, data.getData());
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(path);
                    result = new Intent().putStringArrayListExtra(EasyPhotos.RESULT_PATHS, paths);
                } catch (IOException e) {
                    // A gallery photo that cannot be copied reaches the activity as a cancel with
                    // a null intent, the same as when the user backs out.
                    resultCode = Activity.RESULT_CANCELED;
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            try {
                Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onResult.setAccessible(true);
                onResult.invoke(activity, requestCode, resultCode, result);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }

        private static String copyToCache(Activity activity, Uri uri) throws IOException {
            File file = new File(activity.getCacheDir(), "PICK_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        }
    }
}
