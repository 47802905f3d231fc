/*
 * Drives PersonalInfoActivity after login. The nickname test toggles the dialog's OK button with
 * names of different lengths, has a name with a space refused, then confirms a change in the
 * label, the prefs and the server's center reply. The avatar tests answer the activity's
 * startActivityForResult calls through Robolectric's receiveResult. The album pick leads to a
 * uCrop intent; the test writes the crop output itself, watches the upload's progress dialog, then
 * downloads the stored file. The camera path leads to the same crop step, and a cancelled pick
 * starts nothing. Helpers open the nickname dialog, tap a bottom-sheet row by its text, and write
 * files into the cache dir.
 */
package dp.weige.com.yeshijie.me.personalinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import dp.weige.com.yeshijie.AppTestBase;
import dp.weige.com.yeshijie.R;
import dp.weige.com.yeshijie.utils.SPUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nickname change (2..8 chars, no special characters) and avatar change (pick, crop, upload). */
public class PersonalInfoActivityTest extends AppTestBase {

    /**
     * Assigned at the start of each test and used by the helpers.
     */
    private Activity info;

    @Test
    public void nicknameIsCheckedThenChangedOnTheServer() {
        login();
        info = start(PersonalInfoActivity.class);
        MaterialDialog dialog = nicknameDialog();
        View ok = dialog.getActionButton(DialogAction.POSITIVE);
        // One character keeps OK disabled, and so do nine.
        dialog.getInputEditText().setText("夜");
        assertFalse(ok.isEnabled());
        dialog.getInputEditText().setText("一二三四五六七八九");
        assertFalse(ok.isEnabled());
        // Three characters enable OK, but the space is refused with a toast and the server keeps
        // the old alias.
        dialog.getInputEditText().setText("夜 猫");
        ok.performClick();
        waitForToast("昵称不能包含特殊字符哦");
        assertTrue(center().contains("\"alias\":\"小夜\""));

        dialog = nicknameDialog();
        dialog.getInputEditText().setText("夜猫子");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitForToast("修改成功");
        assertEquals("夜猫子", ((TextView) info.findViewById(R.id.txtNickName)).getText().toString());
        assertEquals("夜猫子", SPUtils.getUserNickName(context()));
        assertTrue(center().contains("\"alias\":\"夜猫子\""));
    }

    @Test
    public void avatarFromTheAlbumIsCroppedUploadedAndSet() throws Exception {
        login();
        info = start(PersonalInfoActivity.class);
        sheetItem("从相册选取");
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image is a file in the cache dir, returned as a file Uri.
        File picked = file("picked.png", "picked photo");
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        Uri source = crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The crop's input holds the picked file's bytes.
        assertEquals("picked photo", new String(Files.readAllBytes(new File(source.getPath()).toPath()), StandardCharsets.UTF_8));
        Uri target = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        byte[] cropped = "cropped avatar".getBytes(StandardCharsets.UTF_8);
        // The test plays the crop activity: it writes bytes at the output Uri and returns that
        // Uri.
        Files.write(new File(target.getPath()).toPath(), cropped);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, target));

        // The progress dialog is showing as soon as the crop result arrives. After the success
        // toast it reads 100% and has closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitForToast("修改成功");
        assertEquals("100%", ((TextView) progress.findViewById(R.id.progressBar)).getText().toString());
        assertFalse(progress.isShowing());
        String name = SPUtils.getUserAvatar(context());
        assertTrue(name.startsWith("Avatar"));
        assertTrue(center().contains("\"avatar\":\"" + name + "\""));
        // Downloads the avatar from prefix + user id + "/" + name; byte equality proves the server
        // stored exactly the cropped output.
        try (InputStream in = new URL(SPUtils.getAvatarPrefix(context()) + SPUtils.getUserId(context()) + "/" + name).openStream()) {
            assertArrayEquals(cropped, in.readAllBytes());
        }
    }

    @Test
    public void cameraPhotoGoesToTheCropAndACancelledPickStops() throws Exception {
        login();
        // The authority is saved before the activity starts, and the capture Uri below is built
        // with it.
        SPUtils.saveAppFileProvider(context(), "dp.weige.com.yeshijie.fileprovider");
        info = start(PersonalInfoActivity.class);
        sheetItem("拍照");
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the photo where the uri points (the provider's cache-path "cache")
        assertEquals("cache", photo.getPathSegments().get(0));
        // Writes the photo under the cache dir using the Uri's last segment as its name, as the
        // camera would.
        file(photo.getLastPathSegment(), "camera photo");
        // The camera result carries no data, so the activity must rely on the Uri it handed out.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Uri source = shadowOf(info).getNextStartedActivityForResult().intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        assertEquals("camera photo", new String(Files.readAllBytes(new File(source.getPath()).toPath()), StandardCharsets.UTF_8));

        sheetItem("从相册选取");
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        // Clearing the started activities makes the check below see only what the cancel itself
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(info).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadowOf(info).getNextStartedActivityForResult());
    }

    private MaterialDialog nicknameDialog() {
        // Each call taps the row again, so every call returns a freshly shown dialog.
        tap(info.findViewById(R.id.nickNameLayout));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void sheetItem(String text) {
        tap(info.findViewById(R.id.photoLayout));
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.sheetItems);
        assertTrue(showsText(sheet, text));
        // Every touchable TextView whose text equals the row is clicked.
        for (View v : sheet.getTouchables()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) v.performClick();
        }
        // Idling lets the click's work run, so the result is recorded before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File file(String name, String content) throws Exception {
        // Writing an existing name overwrites it.
        File f = new File(context().getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /** The user's name and avatar as the server has them, as the reply's text. */
    private String center() {
        // Reads the type=1 center reply with page=0,1 and returns its JSON text for substring
        // checks.
        return api("/api/v1/user/ysj/center?type=1&page=0,1&user_id=" + SPUtils.getUserId(context()), null).toString();
    }
}
