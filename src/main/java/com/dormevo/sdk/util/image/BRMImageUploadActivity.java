/*
 * Lets the user pick an image from the gallery, crops it to a square, saves it as a JPEG and
 * reports its path back to the SDK, or deletes that saved image, depending on the "type" extra it
 * was started with. onCreate sets the storage paths and either launches the system picker or runs
 * deleteFile. The picker result reaches onActivityResult, and cropImage then chooses the crop
 * library or the system crop intent. The cropped result comes back to onActivityResult under a
 * second request code, and handleBitmap decodes it and hands it to saveBitmap. The uri fields are
 * set just before each crop is launched and read when its result returns, so they carry state
 * between the two callbacks.
 */
package com.dormevo.sdk.util.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.R;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMSdkInfo;
import com.dormevo.sdk.util.BRMUtil;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 此activity用于处理图片回调
 */
public class BRMImageUploadActivity extends Activity {
    /**
     * Values of the "type" extra read in onCreate; any other value starts nothing and leaves the
     * activity open.
     */
    public static final String TYPE_OPEN_PHOTO = "openPhoto";
    public static final String TYPE_DELETE_PHOTO = "deletePhoto";

    /**
     * Fixed name of the saved result under mImagePath, so each new image overwrites the previous
     * one.
     */
    private static final String FILE_NAME = "image.jpg";
    /**
     * Path reported to the SDK callback above Q in place of the bare file name.
     */
    private static final String FILE_NAME_11 = "Pictures/image.jpg";
    /**
     * Compared with resultCode, where 0 is Activity.RESULT_CANCELED, so backing out of the picker
     * or the system crop closes this activity.
     */
    public static final int NONE = 0;
    public static final int PHOTO_HRAPH = 1;// 拍摄
    /**
     * Request code of the gallery pick; its result is routed to cropImage.
     */
    public static final int PHOTO_ZOOM = 2; // 缩放
    /**
     * Request code of the system crop intent started by startPhotoZoom.
     */
    public static final int PHOTO_RESULT = 3;// 结果
    public static final String IMAGE_UNSPECIFIED = "image/*";
    private static final String TAG = BRMImageUploadActivity.class.getSimpleName();

    /**
     * File uri of image.jpg, set in onCreate and used as the system crop output at or below Q.
     */
    private Uri mImageUri;
    /**
     * MediaStore uri created by createImageFile and used as the system crop output above Q.
     */
    private Uri mCropUri;
    private String mImagePath;
    private File mImageCropFile;
    /**
     * Output file of the library crop, read when Crop.REQUEST_CROP returns.
     */
    private Uri mOutputUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Above Q the path comes from getExternalFilesDir(Pictures); otherwise it is built by hand
        // as <external storage root>/Android/data/<package>/files.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            mImagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString();
        } else {
            mImagePath = Environment.getExternalStorageDirectory().toString() + "/Android/data/"
                    + this.getPackageName() + "/files";
        }

        mImageUri = Uri.fromFile(new File(mImagePath + File.separator + FILE_NAME));

        Intent value = getIntent();
        String type = value.getStringExtra("type");

        if (type.equals(TYPE_OPEN_PHOTO)) {
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
            startActivityForResult(intent, PHOTO_ZOOM);
        } else if (type.equals(TYPE_DELETE_PHOTO)) {
            deleteFile();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRMLog.d(TAG, "onActivityResult requestCode:" + requestCode + ","
                + "resultCode:" + resultCode + ",data: " + data);
        try {
            // Tested before the null check because a cancelled result may carry no Intent.
            if (resultCode == NONE) {
                this.finish();
                return;
            }
            if (null == data) {
                BRMLog.w(TAG, "onActivityResult returned Intent value is empty!");
                this.finish();
                return;
            }
            // After a pick the activity stays open while the crop screen runs; it closes later in
            // saveBitmap or the catch block.
            if (requestCode == PHOTO_ZOOM) {
                cropImage(data.getData());
            }
            // mImageUri is set in onCreate on every path, so only the request code decides this
            // branch.
            if (requestCode == PHOTO_RESULT && mImageUri != null) {
                Uri uri = mImageUri;
                // Above Q the system crop writes to the MediaStore entry from createImageFile, so
                // mCropUri holds the result. It is null if that insert did not happen.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    uri = mCropUri;
                }
                handleBitmap(uri);
            }
            if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
                if (mOutputUri != null) {
                    handleBitmap(mOutputUri);
                } else {
                    BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.dmm_crop_image_fail));
                }
            }
        } catch (Exception e) {
            BRMLog.e(TAG, "onActivityResult exception:" + e.getMessage());
            BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.get_image_fail));
            this.finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据图片uri 获取bitmap
     */
    private void handleBitmap(Uri uri) {
        // On a null uri or an image that cannot be decoded it returns without finishing, so the
        // activity stays on screen.
        if (uri == null) {
            BRMLog.w(TAG, "handleBitmap uri is null");
            return;
        }
        BRMLog.d(TAG, "handleBitmap uri:" + uri);
        Bitmap bitmap = decodeUriAsBitmap(uri);
        if (bitmap == null) {
            BRMLog.d(TAG, "handleBitmap decodeUriAsBitmap bitmap is null");
            return;
        }

        try {
            saveBitmap(bitmap);
        } catch (IOException e) {
            BRMLog.e(TAG, "handleBitmap saveBitmap exception:" + e.getMessage());
        }
    }

    /**
     * 根据图片的uri转换为bitmap
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream; a missing target throws FileNotFoundException,
        // which is an IOException, so the method returns null instead of throwing.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            BRMLog.e(TAG, "decodeUriAsBitmap exception:" + e.getMessage());

        }
        return bitmap;
    }

    /**
     * 裁剪图片
     */
    private void cropImage(Uri uri) {
        // For example, a gallery uri with authority "media" goes to the system crop intent, while
        // one whose authority contains "provider" goes to the crop library.
        if (uri != null) {
            String uriAuthority = uri.getAuthority();
            if (!TextUtils.isEmpty(uriAuthority)) {
                if (uriAuthority.contains("provider")) {
                    googleStartPhotoZoom(uri);
                } else {
                    startPhotoZoom(uri);
                }
            } else {
                BRMLog.e(TAG, "cropImage uriAuthority is null");
            }
        } else {
            BRMLog.e(TAG, "cropImage uri is null");
        }
    }

    private void googleStartPhotoZoom(Uri uri) {
        // Timestamped file under mImagePath; asSquare fixes a 1:1 ratio and the result returns
        // under Crop.REQUEST_CROP.
        mOutputUri = Uri.fromFile(new File(mImagePath, generateImageFileName()));
        Crop.of(uri, mOutputUri).asSquare().start(this);
    }

    /**
     * 裁剪图片方法
     */
    private void startPhotoZoom(Uri uri) {

        int outputX = 0;
        int outputY = 0;
        Intent intent;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the width and height are read, so no pixels are allocated; if the stream cannot be
        // opened both stay 0.
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
            outputX = options.outWidth;
            outputY = options.outHeight;
        } catch (IOException e) {
            BRMLog.e(TAG, "startPhotoZoom exception:" + e.getMessage());
        }

        // Example: a 1200x900 source gives target 1200 and an 800x800 crop, while 200x150 gives
        // 200 and 256x256; an unread size of 0 also gives 800x800.
        int target = Math.max(outputX, outputY);
        intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (target > 300 || target == 0) {
            intent.putExtra("outputX", 800);
            intent.putExtra("outputY", 800);
        } else if (target <= 300) {
            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
        }
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false the crop writes to EXTRA_OUTPUT instead of returning pixels in
        // the result Intent, so onActivityResult reads the picture back from that uri.
        intent.putExtra("return-data", false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            // createImageFile sets mCropUri as a side effect, so it must run before the next line
            // reads it.
            mImageCropFile = createImageFile(this);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCropUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, PHOTO_RESULT);
    }

    /**
     * Writes the bitmap at JPEG quality 100 over image.jpg under mImagePath and reports it to the
     * SDK with code 0 and key "image".
     */
    private void saveBitmap(Bitmap bitmap) throws IOException {
        try {
            File dirPath = new File(mImagePath);
            // If mkdirs fails, opening the stream below throws and the catch reports the failure.
            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }
            File cropFile = new File(mImagePath + File.separator + FILE_NAME);
            try (FileOutputStream out = new FileOutputStream(cropFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            }
            String imagePath = FILE_NAME;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                imagePath = FILE_NAME_11;
            }
            BRMSdkInfo sdkInfo = new BRMSdkInfo();
            sdkInfo.put("imagePath", imagePath);
            BRMSdk.getInstance().imageCallback(0, "image", sdkInfo);
            // The activity finishes only after the callback. If anything above throws, it is
            // logged, shown as a failed image and the activity closes.
            this.finish();
        } catch (Exception e) {
            BRMLog.e(TAG, "saveBitmap exception:" + e.getMessage());
            BRMUtil.showToast(BRMResourceUtil.getStringById(R.string.get_image_fail));
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back or channel-up closes the activity; the event still goes on
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        } else if (keyCode == KeyEvent.KEYCODE_CHANNEL_UP && event.getRepeatCount() == 0) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void deleteFile() {
        String path = mImagePath + File.separator + FILE_NAME;
        File file = new File(path);
        BRMLog.d(TAG, "delete file path:" + path);
        // When the file is missing, there is nothing to delete and the activity just closes.
        if (!file.exists()) {
            this.finish();
            return;
        }

        // File.delete fails on a non-empty directory, so if the path is a directory its direct
        // children are removed first.
        if (file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    new File(file, child).delete();
                }
            }
        }
        boolean result = file.delete();
        BRMLog.w(TAG, "deleteFile:" + result);

        this.finish();
    }

    /**
     * Builds a timestamped File for the crop and returns null if any step throws; the capture
     * folder is created on every version, but only the branch at or below Q places the file in it.
     */
    private File createImageFile(Context context) {
        try {
            String imageFileName = generateImageFileName();
            String path = context.getExternalFilesDir(null).getAbsolutePath();
            File folder = new File(path + File.separator + "capture");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File imageFile;
            // Above Q a MediaStore row is inserted whose DATA points into the public Pictures
            // folder. Its uri becomes the crop output. At or below Q, mCropUri is left unchanged.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                File folderExternal =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                imageFile = new File(folderExternal + File.separator + imageFileName);
                ContentValues values = new ContentValues();
                values.put(MediaStore.Files.FileColumns.DATA, imageFile.getAbsolutePath());
                values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, imageFileName);
                values.put(MediaStore.Files.FileColumns.MIME_TYPE, "image/jpeg");
                mCropUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            } else {
                imageFile = new File(folder.getAbsolutePath() + File.separator + imageFileName);
            }
            return imageFile;
        } catch (Exception e) {
            BRMLog.e(TAG, "createImageFile exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * Yields names like IMG_ followed by the 8-digit date, an underscore, the 6-digit time and
     * _CROP.jpg, using the default locale; two calls within the same second give the same name.
     */
    private String generateImageFileName() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault());
        String timeStamp = sdf.format(new Date());
        return "IMG_" + timeStamp + "_CROP.jpg";
    }
}
