/*
 * Runs one permission request from parsed JSON to a single reported result. request resets the
 * per-request state; on Android 6.0 and later it registers an activity listener, records each
 * key's current grant state and filters the permissions that may be asked now. It then either
 * reports at once or shows a confirmation dialog before the system prompt; below 6.0 every key is
 * reported granted. The system's answer arrives in mActivityListener, which stores denial times
 * and reports. Each report goes through permissionCallback, which notifies the listener or BRMSdk
 * and then unregisters the activity listener.
 */
package com.dormevo.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.R;
import com.dormevo.sdk.listen.BRMDefaultActivityListener;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMResourceUtil;
import com.dormevo.sdk.util.BRMSdkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BRMPermissionUtil {
    /**
     * Request code passed to requestPermissions; mActivityListener ignores results with any other
     * code.
     */
    public static final int M_RESPONSE_CODE = 1322;
    public static final String TAG = "BRM.Permission";

    /**
     * Static, so every instance shares it: a request started while another is pending replaces the
     * listener the first one will report to.
     */
    private static IBRMPermissionListener mListener;

    /**
     * Permission strings that will be passed to the system prompt.
     */
    private List<String> mNeedRequestList;
    /**
     * Maps each permission string to the expireTime given for it, read back when results arrive.
     */
    private HashMap<String, Integer> mPermissionExpireMap;
    /**
     * Maps each key to 1 or 0 for the grant state seen at parse time; it is reported when no
     * system answer is available.
     */
    private HashMap<Integer, Integer> mPermissionMap;

    private final BRMDefaultActivityListener mActivityListener = new BRMDefaultActivityListener() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Map<Integer, Integer> resultCodeMap = new HashMap<>();
            switch (requestCode) {
                case M_RESPONSE_CODE:
                    try {
                        // permissions and grantResults are parallel.
                        for (int i = 0; i < permissions.length; i++) {
                            String permissionStr = permissions[i];
                            Integer key = BRMPermissionConstant.permissionsValue2Key(permissionStr);
                            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                            Integer value = granted ? 1 : 0;

                            // Only a denial with a positive expireTime stores a reject time, which
                            // starts the window that canRequestPermission checks.
                            Integer expireTime = mPermissionExpireMap.get(permissionStr);
                            if (expireTime != null && expireTime > 0 && !granted) {
                                BRMPermissionHelper.savePermission(permissionStr, System.currentTimeMillis());
                            }
                            resultCodeMap.put(key, value);
                        }
                    } catch (Exception e) {
                        BRMLog.e(TAG, "onRequestPermissionsResult error: " + e.getMessage());
                    }

                    // Runs even if the loop threw, reporting the results gathered so far. An
                    // interrupted request comes back with empty arrays and is reported like a
                    // cancel: the current state, no name saved.
                    boolean isAnswered = permissions.length > 0;
                    permissionCallback(isAnswered ? resultCodeMap : mPermissionMap, isAnswered);
                    break;
            }
        }
    };

    public void request(BRMSdkInfo info, IBRMPermissionListener listener) {
        mNeedRequestList = new ArrayList<>();
        mPermissionMap = new HashMap<>();
        mPermissionExpireMap = new HashMap<>();
        mListener = listener;
        // Runtime permissions exist only from API 23 (M); on earlier versions permissions are
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Registered before anything can report, because permissionCallback removes it.
            setActivityListener();
            parseRequestPermissions(info);
            if (mNeedRequestList.isEmpty()) {
                BRMLog.d(TAG, "permission request, need request list is empty!");
                // Nothing to ask, so the current state is reported and the names are saved: all
                // granted gives true, while one denied and blocked by its expiry window gives
                // false.
                permissionCallback(mPermissionMap, true);
            } else {
                showDialogAndConfirm();
            }
        } else {
            BRMLog.d(TAG, "below android 6.0, permission already granted!");
            below6Callback(info);
        }
    }

    /**
     * Reports 1 for every requested key because pre-6.0 permissions are granted at install; a
     * parse error reports whatever was collected, and an empty map reports true.
     */
    private void below6Callback(BRMSdkInfo info) {
        Map<Integer, Integer> resultCodeMap = new HashMap<>();
        try {
            JSONArray permissionsJsonArray = info.getJsonArray("Permissions");
            for (int i = 0; i < permissionsJsonArray.length(); i++) {
                JSONObject jsonObject = permissionsJsonArray.getJSONObject(i);
                int ePermissionKey = jsonObject.getInt("ePermissionKey");
                resultCodeMap.put(ePermissionKey, 1);
            }
        } catch (Exception e) {
            BRMLog.e(TAG, "below6Callback exception: " + e.getMessage());
        }

        permissionCallback(resultCodeMap, true);
    }

    private void setActivityListener() {
        BRMSdk.getInstance().setActivityListener(mActivityListener);
    }

    private void removeActivityListener() {
        BRMSdk.getInstance().removeActivityListener(mActivityListener);
    }

    /**
     * Each entry needs both ePermissionKey and expireTime; a missing field throws and stops
     * parsing at that entry, keeping the entries already added.
     */
    private void parseRequestPermissions(BRMSdkInfo info) {
        try {
            JSONArray permissionsJsonArray = info.getJsonArray("Permissions");
            for (int i = 0; i < permissionsJsonArray.length(); i++) {
                JSONObject jsonObject = permissionsJsonArray.getJSONObject(i);
                int key = jsonObject.getInt("ePermissionKey");
                int expireTime = jsonObject.getInt("expireTime");
                addPermission(key, expireTime);
            }
        } catch (Exception e) {
            BRMLog.e(TAG, "parseRequestPermissions error: " + e.getMessage());
        }
    }

    /**
     * Unmapped keys are skipped and do not appear in the result. A positive expireTime first
     * checks whether the last denial is older than that many hours; 0 or below goes straight to
     * the grant check.
     */
    private void addPermission(int key, int expireTime) {
        String permission = BRMPermissionConstant.sPermissionsMap.get(key);
        if (TextUtils.isEmpty(permission)) {
            return;
        }

        updatePermissionMap(key);
        mPermissionExpireMap.put(permission, expireTime);
        BRMLog.d(TAG, "addPermission:" + permission + "," + checkPermissionGranted(BRMSdk.getInstance().getGameActivity(), permission));
        if (expireTime > 0) {
            boolean adjustExpire = BRMPermissionHelper.canRequestPermission(permission, expireTime);
            if (adjustExpire) {
                add2NeedRequestList(permission);
            } else {
                BRMLog.w(TAG, "expireTime is greater than 0, and method canRequestPermission is return false!");
            }
        } else {
            add2NeedRequestList(permission);
        }
    }

    /**
     * shouldShowRequestPermissionRationale is false both before the first ask and after the user
     * chose not to be asked again. So a denied permission whose name was reported before is asked
     * only while that flag is true, and a never-reported one is asked whenever it is not granted.
     */
    private void add2NeedRequestList(String permissionStr) {
        boolean isGranted = checkPermissionGranted(BRMSdk.getInstance().getGameActivity(), permissionStr);
        boolean shouldRequest = shouldRequest(permissionStr);
        BRMLog.d(TAG, "isGranted:" + isGranted + ", shouldRequest:" + shouldRequest);
        boolean contain = BRMPermissionHelper.containPermissionName(permissionStr);
        if (contain) {
            if (!isGranted && shouldRequest) {
                mNeedRequestList.add(permissionStr);
            }
        } else {
            if (!isGranted) {
                mNeedRequestList.add(permissionStr);
            }
        }
    }

    private boolean shouldRequest(String permission) {
        boolean shouldRequest = ActivityCompat.shouldShowRequestPermissionRationale(BRMSdk
                .getInstance().getGameActivity(), permission);

        BRMLog.d(TAG, "shouldRequest:" + shouldRequest);
        return shouldRequest;
    }

    /**
     * True only if every given permission is granted, and true when none are given.
     */
    public boolean checkPermissionGranted(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (activity.checkCallingOrSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void updatePermissionMap(int key) {
        String permissionStr = BRMPermissionConstant.sPermissionsMap.get(key);
        boolean isGranted = checkPermissionGranted(BRMSdk.getInstance().getGameActivity(), permissionStr);
        Integer value = isGranted ? 1 : 0;
        mPermissionMap.put(key, value);
    }

    /**
     * Joins the description of each listed permission that has one, and puts a heading string in
     * front only when at least one was found; otherwise returns an empty string.
     */
    private String getDescription() {
        StringBuilder sb = new StringBuilder();
        for (String permission : mNeedRequestList) {
            if (BRMPermissionConstant.sPermissionDescriptions.containsKey(permission)) {
                String description = BRMPermissionConstant.sPermissionDescriptions.get(permission);
                sb.append(description);
            }
        }

        if (sb.length() > 0) {
            sb.insert(0, BRMResourceUtil.getStringById(R.string.app_need_request_permission));
        }

        return sb.toString();
    }

    /**
     * The dialog cannot be closed by back or outside touch. Cancel dismisses it and reports the
     * current state without saving the names, since the system was not asked.
     */
    private void showDialogAndConfirm() {
        String description = getDescription();
        AlertDialog.Builder builder = new AlertDialog.Builder(BRMSdk.getInstance().getGameActivity());
        builder.setMessage(description);
        builder.setCancelable(false);
        builder.setNegativeButton(BRMResourceUtil.getStringById(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Because the names stay unrecorded, add2NeedRequestList treats these permissions
                // as never asked on the next request.
                permissionCallback(mPermissionMap, false);
            }
        });
        builder.setPositiveButton(BRMResourceUtil.getStringById(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Confirm only starts the system prompt; the dialog closes on its own, and
                // reporting waits for mActivityListener.
                grantPermission();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setInverseBackgroundForced(false);
        alertDialog.show();
    }

    /**
     * requestPermissions answers asynchronously through mActivityListener with M_RESPONSE_CODE;
     * this method is reached only from the dialog, which is shown only for a non-empty list.
     */
    private void grantPermission() {
        String[] permissionArray = mNeedRequestList.toArray(new String[0]);
        if (permissionArray.length > 0) {
            ActivityCompat.requestPermissions(BRMSdk.getInstance().getGameActivity(), permissionArray, M_RESPONSE_CODE);
        } else {
            BRMLog.w(TAG, "grantPermission's params permissionArray.length is 0!");
        }
    }

    /**
     * result is false if any entry is 0, and true for an empty map. With saveNames every reported
     * key is recorded in "permissionName", which changes how add2NeedRequestList treats it next
     * time.
     */
    private void permissionCallback(final Map<Integer, Integer> codeMap, boolean saveNames) {
        BRMSdkInfo gameSdkInfo = new BRMSdkInfo();
        boolean result = true;
        try {
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<Integer, Integer> entry : codeMap.entrySet()) {
                JSONObject object = new JSONObject();
                object.put("ePermissionKey", entry.getKey());
                object.put("Result", entry.getValue());
                jsonArray.put(object);
                if (entry.getValue() == 0) {
                    result = false;
                }
                if (saveNames) {
                    BRMPermissionHelper.savePermissionName(BRMPermissionConstant.sPermissionsMap.get(entry.getKey()));
                }
            }
            // The listener receives only result; BRMSdk.permissionCallback gets "Permissions" as a
            // JSON string of objects with ePermissionKey and Result (1 granted, 0 denied).
            gameSdkInfo.put("Permissions", jsonArray.toString());
        } catch (Exception e) {
            BRMLog.e(TAG, "buildResponseMessage error: " + e.getMessage());
        }

        if (mListener != null) {
            mListener.permissionCallback(result);
        } else {
            BRMSdk.getInstance().permissionCallback(0, "permission", gameSdkInfo);
        }

        // After this, a later result with M_RESPONSE_CODE no longer reaches this instance.
        removeActivityListener();
    }


}
