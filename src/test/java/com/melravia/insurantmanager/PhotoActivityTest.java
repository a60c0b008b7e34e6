/*
 * Checks the photo upload screen for a logged-in user. A camera shot or an album pick makes the
 * upload button visible, and uploading finishes the screen with a success toast. The server's
 * policy list then holds a photo policy; for an album pick, the stored image's bytes must equal
 * the picked file's. A small content provider answers the album URI with a file path, and one test
 * blocks the photo folder so that no camera is started.
 */
package com.melravia.insurantmanager;

import static com.melravia.insurantmanager.AppTestSupport.click;
import static com.melravia.insurantmanager.AppTestSupport.logIn;
import static com.melravia.insurantmanager.AppTestSupport.pressDialogButton;
import static com.melravia.insurantmanager.AppTestSupport.row;
import static com.melravia.insurantmanager.AppTestSupport.text;
import static com.melravia.insurantmanager.AppTestSupport.waitFor;
import static com.melravia.insurantmanager.AppTestSupport.writeJpeg;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.melravia.insurantmanager.activity.MainActivity;
import com.melravia.insurantmanager.activity.photoActivity;
import com.melravia.insurantmanager.utils.CacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /**
     * Set by open, which each test calls first; the helpers below act on it.
     */
    private photoActivity activity;

    /** The media store's part: answers an image's content URI with its file path. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself; the test sets the path
         * before registering the provider.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query, whatever its URI or projection, gets one row with only the DATA column,
            // so looking up that column yields the picked file's path.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // true tells the framework the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private JSONObject uploadAndListPolicies() throws Exception {
        // The upload button appears only once an image is chosen; open checks that it starts
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clickuploading).getVisibility());
        click(activity, R.id.iv_clickuploading);
        // The upload runs in the background, and the screen finishes when it succeeds.
        waitFor(() -> activity.isFinishing());
        assertEquals("上传图片成功", ShadowToast.getTextOfLatestToast());
        // Asks the server directly for this user's policies, using the login id and key stored by
        // the login, and returns the response's data object.
        return AppTestSupport.post("https://api.insurant.example/api/insurance/cl/insuranceContractList.do", null,
                "loginId", CacheUtils.sp_Read(activity, "loginId", "loginId"),
                "loginKey", CacheUtils.sp_Read(activity, "loginKey", "loginKey")).getJSONObject("data");
    }

    private void open(String phone) throws Exception {
        logIn(phone);
        // Right after opening, no image is chosen, so the upload button must be hidden.
        activity = Robolectric.buildActivity(photoActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_clickuploading).getVisibility());
    }

    @Test
    public void cameraPhotoIsUploadedAndShowsOnTheHomeList() throws Exception {
        open("13800000050");
        click(activity, R.id.iv_clickphoto);
        // Positive chooses the camera, and the capture intent carries the file URI the camera is
        // to write to.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing a JPEG at that path, then returning RESULT_OK with no data, plays the camera's
        // part.
        writeJpeg(new File(output.getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        JSONObject policies = uploadAndListPolicies();
        assertEquals(1, policies.getIntValue("totalCount"));
        assertEquals("photo", policies.getJSONArray("modelList").getJSONObject(0).getString("insuranceType"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView list = main.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter() != null);
        // The home list shows the uploaded photo policy with its processing status.
        assertEquals("待处理", text(row(list, 0), R.id.tv_photoDealStatus));
    }

    @Test
    public void albumPhotoIsUploadedAsPicked() throws Exception {
        open("13800000051");
        File picked = File.createTempFile("album", ".jpg");
        writeJpeg(picked);
        MediaStoreProvider.path = picked.getPath();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        click(activity, R.id.iv_clickphoto);
        // Negative chooses the album.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));

        JSONObject policies = uploadAndListPolicies();
        String photoUrl = policies.getJSONArray("modelList").getJSONObject(0).getString("insurancePhotoUrl");
        try {
            // Downloads the photo from the URL in the policy list; equal bytes show the picked
            // file was uploaded unaltered.
            assertArrayEquals(Files.readAllBytes(picked.toPath()), x.http().getSync(new RequestParams(photoUrl), byte[].class));
        } catch (Throwable e) {
            // getSync declares Throwable, so any failure of the download is rethrown as an
            // assertion error that fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void takePhotoWithoutItsFileStartsNoCamera() throws Exception {
        // A plain file where the photo folder goes: the photo file cannot be made.
        Files.write(new File(Environment.getExternalStorageDirectory(), "CameraSample").toPath(), new byte[0]);
        open("13800000052");
        click(activity, R.id.iv_clickphoto);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // No capture intent is started; a toast reports that the photo file could not be made.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("无法创建照片文件", ShadowToast.getTextOfLatestToast());
    }
}
