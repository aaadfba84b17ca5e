/*
 * Decides whether an app update should start and removes leftover downloaded apk files. A single
 * process-wide instance holds one activity listener, and registerActivity installs it on the SDK
 * so that each game activity onCreate runs deleteApk. update compares the installed version code
 * with the server's serverCode and, only when the server is newer, hands the url, openUrl and
 * optional config size and MD5 to one of two update helpers.
 */
package com.dormevo.sdk.update;

import android.app.Activity;
import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.listen.BRMDefaultActivityListener;
import com.dormevo.sdk.update.util.UpdateManager;
import com.dormevo.sdk.update.util.UpdateMgr;
import com.dormevo.sdk.util.BRMEncrptyUtil;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMPackageInfoUtil;
import com.dormevo.sdk.util.BRMSdkInfo;

import java.io.File;

public class UpdateSdk {

    public static final String TAG="BRM.Update";

    private static final UpdateSdk INSTANCE = new UpdateSdk();

    public static UpdateSdk getInstance(){
        return INSTANCE;
    }

    /**
     * One listener for the process, so a game activity created again does not add another.
     */
    private final BRMDefaultActivityListener mActivityListener = new BRMDefaultActivityListener(){

        @Override
        public void onCreate() {
            deleteApk();
        }

    };

    public void registerActivity(){
        BRMSdk.getInstance().setActivityListener(mActivityListener);
    }

    /**
     * Deletes a leftover downloaded apk; the one in download2 only when it matches the installed apk.
     */
    private void deleteApk(){
        try{
            Activity activity = BRMSdk.getInstance().getGameActivity();
            // getExternalFilesDir may return null when external storage is unavailable, so the
            // app's internal files directory is the fallback and both cleanup paths are built
            // under it.
            File downloadDir = activity.getExternalFilesDir("");
            if(null==downloadDir){
                downloadDir = activity.getFilesDir();
            }
            // The first location is download/<packageName> with no extension; if it exists it is
            // deleted unconditionally and the method returns, so download2 is not checked in that
            // same run.
            String downloadPath = downloadDir.getPath()+ File.separator+"download"+File.separator+activity.getPackageName();
            File newApk = new File(downloadPath);
            if(newApk.exists()) {
                boolean deleteNewApk = newApk.delete();
                BRMLog.d(TAG,"find apk file in download and delete result:"+deleteNewApk);
                return;
            }

            String downloadDir2 = downloadDir.getPath()+ File.separator+"download2";
            String downloadPath2 = downloadDir2+File.separator+activity.getPackageName()+".apk";
            File newApk2 = new File(downloadPath2);
            if(newApk2.exists()) {
                String downloadMD5 = BRMEncrptyUtil.getFileMD5(downloadPath2);
                BRMLog.d(TAG,"download apk file path: "+downloadPath2+", md5: "+downloadMD5);
                String existFilePath = BRMSdk.getInstance().getGameActivity().getPackageCodePath();
                String existMD5 = BRMEncrptyUtil.getFileMD5(existFilePath);
                BRMLog.d(TAG,"current installed apk file path: "+existFilePath+", md5: "+existMD5);
                // Deleting only on matching hashes means a downloaded apk that differs from the
                // installed one stays on disk.
                if(downloadMD5.equals(existMD5)){
                    boolean deleteNewApk2 = newApk2.delete();
                    BRMLog.d(TAG,"find apk file in download2 and delete result:"+deleteNewApk2);
                }
            }else{
                BRMLog.d(TAG,"not find apk file!");
            }
        }catch (Exception e){
            // Any failure, such as no game activity or an unreadable file, is logged here instead
            // of being thrown into activity creation.
            BRMLog.e(TAG,"delete apk exception:"+e.getMessage());
        }
    }

    void update(BRMSdkInfo sdkInfo){
        int localVersion = BRMPackageInfoUtil.getVersionCode(BRMSdk.getInstance().getApplication());
        int serverVersion = sdkInfo.getInt("serverCode");
        // Equal versions do not update: with local 105, serverCode 105 only logs, while serverCode
        // 106 starts the update.
        if(serverVersion>localVersion){
            startUpdate(sdkInfo);
        }else{
            BRMLog.d(TAG,"there is no need to update!");
        }
    }

    private void startUpdate(BRMSdkInfo sdkInfo){
        String httpUrl = sdkInfo.getString("url");
        String openUrl = sdkInfo.getString("openUrl");
        long configFileSize = sdkInfo.getLong("configFileSize", 0L);
        String configMd5 = sdkInfo.getString("configMd5");
        // A missing config size (which defaults to 0) or an empty config MD5 selects UpdateMgr
        // with just the URLs; when both are present, UpdateManager also gets the size and MD5.
        if(configFileSize==0 || TextUtils.isEmpty(configMd5)){
            UpdateMgr mgr = new UpdateMgr();
            mgr.update(httpUrl, openUrl);
        }else{
            UpdateManager mgr = new UpdateManager();
            mgr.update(httpUrl, openUrl, configFileSize, configMd5);
        }
    }

}
