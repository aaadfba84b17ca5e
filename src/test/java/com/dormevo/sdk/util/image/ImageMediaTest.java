/*
 * Drives the SDK's photo and video features the way the game does, by passing JSON requests to
 * BRMHandlePlatformMethod.PlatformMethodCall, and checks what follows: activities started, reports
 * recorded in TestApp.UNITY, files written and media-store rows. Before each test, MediaProvider
 * is registered under the "media" authority, so media-store inserts and file opens land in
 * temporary files the test can read back. Gallery tests call openGallery first, which keeps the
 * pick intent. The upload activity then gets the picker's result and, after that, the cropper's.
 */
package com.dormevo.sdk.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.dormevo.sdk.R;
import com.dormevo.sdk.TestApp;
import com.dormevo.sdk.unity.BRMGameActivity;
import com.melrerix.dmmdzz.BRMHandlePlatformMethod;
import com.soundcloud.android.crop.Crop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageMediaTest {

    /** The device's media store: each insert gets a file of its own. */
    public static class MediaProvider extends ContentProvider {
        static final List<File> FILES = new ArrayList<>();
        /**
         * ContentValues of each insert, in the same order, so ROWS.get(i) describes FILES.get(i).
         */
        static final List<ContentValues> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                FILES.add(File.createTempFile("media", ".bin"));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            ROWS.add(values);
            return Uri.withAppendedPath(uri, String.valueOf(FILES.size() - 1));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // A last segment that is not a number, or is not an index in FILES, throws here.
                return ParcelFileDescriptor.open(FILES.get(Integer.parseInt(uri.getLastPathSegment())), ParcelFileDescriptor.parseMode(mode));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Queries, types, deletes and updates give nothing; only insert and openFile carry
            // data in these tests.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private BRMGameActivity activity;
    private File picture;
    private Intent pick;

    @Before
    public void start() throws Exception {
        MediaProvider.FILES.clear();
        MediaProvider.ROWS.clear();
        // The MediaStore content URIs use the "media" authority, so this routes them to
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        activity = TestApp.game();
        // Forgets earlier dialogs, so getLatestDialog can only return one shown in this test.
        ShadowDialog.reset();
        picture = new File(activity.getExternalFilesDir(null), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Event 15 with type openPhoto makes the game activity start BRMImageUploadActivity, which
     * starts ACTION_PICK for a result while it is being set up. The pick intent is kept so a test
     * can answer it with receiveResult; each call builds a new upload activity and replaces the
     * kept intent.
     */
    private BRMImageUploadActivity openGallery() {
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":15,\"type\":\"openPhoto\"}");
        TestApp.idle(300);
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BRMImageUploadActivity.class.getName(), open.getComponent().getClassName());
        BRMImageUploadActivity upload = Robolectric.buildActivity(BRMImageUploadActivity.class, open).setup().get();
        pick = Shadows.shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        return upload;
    }

    @Test
    public void pickedImageIsCroppedSquareSavedAndReported() throws Exception {
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BRMImageUploadActivity upload = openGallery();
        // With a media-documents URI, the upload activity uses the Crop library's cropper, as the
        // REQUEST_CROP code shows. An aspect of 1 to 1 means a square crop.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        Shadows.shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(picked, crop.intent.getData());
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));
        // No cropper runs in the test, so a 200x200 JPEG is written where the crop intent says its
        // output goes.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Cleared so the event-15 report read below can only come from this crop result.
        TestApp.UNITY.clear();
        Shadows.shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        TestApp.idle(0);
        // imagePath is relative to the app's external files directory. The width of 200 shows that
        // the cropped image was saved, not the 300-wide pick.
        assertEquals("Pictures/image.jpg", new JSONObject(TestApp.unity(15)).getJSONObject("data").getString("imagePath"));
        File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "image.jpg");
        assertEquals(200, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertTrue(upload.isFinishing());

        // Event 30 answers synchronously with JSON whose galleryPath is the folder the image was
        // saved in.
        assertEquals(saved.getParent(), new JSONObject(BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":30}")).getString("galleryPath"));
        // Without a filePath, event 33 starts an upload activity of type TYPE_DELETE_PHOTO. That
        // activity deletes the saved image while it is set up, then finishes.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":33}");
        Intent delete = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(BRMImageUploadActivity.TYPE_DELETE_PHOTO, delete.getStringExtra("type"));
        assertTrue(Robolectric.buildActivity(BRMImageUploadActivity.class, delete).setup().get().isFinishing());
        assertFalse(saved.exists());
        // Set up again after the file is gone, it still finishes.
        assertTrue(Robolectric.buildActivity(BRMImageUploadActivity.class, delete).setup().get().isFinishing());
        // With a filePath, the call deletes that file itself before it returns.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":33,\"filePath\":\"" + picture + "\"}");
        assertFalse(picture.exists());
    }

    @Test
    public void otherUrisUseTheSystemCropAndCancelClosesQuietly() throws Exception {
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        BRMImageUploadActivity upload = openGallery();
        Shadows.shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult none = Shadows.shadowOf(upload).getNextStartedActivityForResult();
        assertTrue(none == null || none.requestCode == -1);

        Uri media = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Files.copy(picture.toPath(), MediaProvider.FILES.get(0).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        upload = openGallery();
        Shadows.shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(media));
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(upload).getNextStartedActivityForResult();
        // Skips plain starts, which are recorded with request code -1, up to the first start made
        // for a result.
        while (crop.requestCode == -1) {
            crop = Shadows.shadowOf(upload).getNextStartedActivityForResult();
        }
        // A media-store URI goes to the system cropper, asked for an output width of 256. Its
        // output URI is also under the "media" authority.
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(256, crop.intent.getIntExtra("outputX", 0));
        assertEquals(media.getAuthority(), ((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // A cancelled crop with no data finishes the upload activity.
        Shadows.shadowOf(upload).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertTrue(upload.isFinishing());
    }

    @Test
    public void withoutReadPermissionItAsksAndADenialShowsItsToast() throws Exception {
        Shadows.shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Android 6.0 (API 23), the first level that asks at run time.
        int sdk = Build.VERSION.SDK_INT;
        // Only the openPhoto call sees API 23. The finally block restores the level even if the
        // call throws, so later tests run at the usual level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":15,\"type\":\"openPhoto\"}");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Lets posted work run, so a dialog is shown before the request; its positive button makes
        // the activity ask for the permission.
        TestApp.idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(0);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(activity).getLastRequestedPermission();
        // Denies the request, using the same request code and permissions that were asked for.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        TestApp.idle(300);
        assertEquals(activity.getString(R.string.no_permission_external_storage), ShadowToast.getTextOfLatestToast());
        // An intent with a component would be an explicit start, such as BRMImageUploadActivity.
        // None may have been made; implicit intents are allowed.
        for (Intent started; (started = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }

    @Test
    public void scanFileScanVideoAndPlayVideo() throws Exception {
        // Event 16 turns the PNG into a media-store image row typed image/jpeg under its own file
        // name. The bytes begin FF D8, the JPEG start-of-image marker, so they were re-encoded
        // rather than copied.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":16,\"filePath\":\"" + picture + "\"}");
        assertEquals("image/jpeg", MediaProvider.ROWS.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("pick.png", MediaProvider.ROWS.get(0).getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        byte[] jpeg = Files.readAllBytes(MediaProvider.FILES.get(0).toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // The inner dot checks that the suffix added below goes before the last dot only.
        File video = new File(activity.getExternalFilesDir(null), "clip.v2.mp4");
        Files.write(video.toPath(), new byte[20_000]);
        TestApp.UNITY.clear();
        // Event 32 reports later, so the loop polls up to 100 times at 20 ms intervals, about two
        // seconds in all.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":32,\"filePath\":\"" + video + "\"}");
        String report = null;
        for (int i = 0; i < 100 && report == null; i++) {
            Thread.sleep(20);
            report = TestApp.unity(32);
        }
        // Code 50000 comes with the saved video. The row's name gets an underscore and digits
        // before the extension, and all 20,000 bytes land in the second backing file.
        assertEquals(50000, new JSONObject(report).getInt("code"));
        assertTrue(MediaProvider.ROWS.get(1).getAsString(MediaStore.Video.Media.DISPLAY_NAME).matches("clip\\.v2_\\d+\\.mp4"));
        assertEquals(20_000, MediaProvider.FILES.get(1).length());
        // An empty filePath reports 50001, read straight after the call without polling.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":32,\"filePath\":\"\"}");
        assertEquals(50001, new JSONObject(TestApp.unity(32)).getInt("code"));

        // Event 31 starts a video viewer on a FileProvider URI, where the external files directory
        // is named share_external_files.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":31,\"videoPath\":\"" + video + "\"}");
        Intent play = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertEquals("content://com.melrerix.dmmdzz.nearme.gamecenter.fileprovider/share_external_files/clip.v2.mp4", play.getDataString());
        // A file that does not exist starts nothing.
        BRMHandlePlatformMethod.PlatformMethodCall("{\"eSdkEventKey\":31,\"videoPath\":\"" + video + ".missing\"}");
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
