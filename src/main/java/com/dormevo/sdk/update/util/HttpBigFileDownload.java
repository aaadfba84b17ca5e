/*
 * Downloads a large file on its own thread into a temporary sibling file. When a side record of
 * md5 and size shows that the temporary file belongs to the same download, the download resumes
 * from that file's length with an HTTP Range request. run makes up to three attempts, and each
 * opens a fresh connection through initConnect and calls doDownload. doDownload first reuses an
 * already complete target or temporary file, otherwise fetches the remaining bytes, then has
 * completeDownload check size and md5 before renaming the temporary file onto the target path.
 * Start, progress, completion and failure all reach the handler through one shared Message whose
 * what and obj are overwritten on every send.
 */
package com.dormevo.sdk.update.util;

import android.os.Message;
import android.text.TextUtils;

import com.dormevo.sdk.BRMSdk;
import com.dormevo.sdk.update.R;
import com.dormevo.sdk.util.BRMDeviceUtil;
import com.dormevo.sdk.util.BRMFileUtil;
import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMPackageInfoUtil;
import com.dormevo.sdk.util.BRMResourceUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpBigFileDownload extends Thread {
    private static final String TAG = "BRM.Update.HttpBigFileDownload";
    private static final int CONNECTION_TIME_OUT = 15000;
    private static final int READ_TIME_OUT = 15000;
    /**
     * Full size of the file as the server reports it: the bytes already on disk plus the content
     * length of this response; this is the value written to the record file and compared against
     * it.
     */
    private long mTotalSize = 0;
    /**
     * Content length of the current response, which is only the bytes still to fetch when
     * resuming.
     */
    private long mRangeDownloadSize = 0;
    /**
     * Bytes present in the temporary file; it is both the Range start and the seek offset for
     * writing, and it grows as data arrives.
     */
    private long mDownloadSize = 0;
    private boolean mIsRangeDownload = false;
    private final String mDownloadUrl;
    /**
     * Non-null while an attempt is open; run's finally block clears it so the next try passes
     * initConnect's already-started check.
     */
    private HttpURLConnection mConnection = null;
    private final String mDownloadPath;
    private final String mDownloadTempPath;
    private final String mExpectDownloadMd5;
    private final long mExpectDownloadSize;
    private final UpdateManager.DownLoadHandler mDownloadHandler;
    /**
     * One Message is reused for every callback, so a handler that keeps a reference sees later
     * sends overwrite it.
     */
    private final Message mMessage;
    /**
     * Set only when an attempt resumes and never reset, so it reports whether any attempt resumed.
     */
    public boolean mUsePartDownload = false;

    /**
     * Builds the temporary path by inserting .dl before the last extension, e.g. /a/app.v2.apk
     * becomes /a/app.v2.dl.apk; a path with no dot is reported and rejected.
     */
    public HttpBigFileDownload(String url, String filePath, String md5, long fileSize, UpdateManager.DownLoadHandler downloadHandler) throws Exception {
        mDownloadPath = filePath;
        mDownloadUrl = url;
        // 构造临时下载文件路径
        // 文件名中可能带点，所以需要把最后一个 . 的位置找出来
        int index = filePath.lastIndexOf(".");
        if (index == -1){
            BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL_1,"the file extension of the filePath is incorrect!");
            throw new Exception(filePath + BRMResourceUtil.getStringById(R.string.dmm_update_fail_download_file_path_invalid));
        }
        mDownloadTempPath = filePath.substring(0,index) + ".dl." + filePath.substring(index + 1);
        mExpectDownloadMd5 = md5;
        mExpectDownloadSize = fileSize;
        mDownloadHandler = downloadHandler;
        mMessage = new Message();
    }

    /**
     * Opens the connection but does not send the request, so httpGetFileContent can still add a
     * Range header before getResponseCode starts the exchange.
     */
    public void initConnect() throws Exception {
        if (mConnection != null){
            BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL_2,"the download is already in progress in the background!");
            throw new Exception(BRMResourceUtil.getStringById(R.string.dmm_update_fail_already_start_download));
        }
        URL url = new URL(mDownloadUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        mConnection = conn;
        conn.setConnectTimeout(CONNECTION_TIME_OUT);
        conn.setReadTimeout(READ_TIME_OUT);
        // Redirects are not followed, so a 3xx reply lands in httpGetFileContent's non-success
        // branch.
        conn.setInstanceFollowRedirects(false);
        conn.setUseCaches(false);
        conn.setRequestMethod("GET");
    }

    @Override
    public void run() {
        // 消息类型 1: 开始下载, 2: 下载进度, 3: 下载完成, 4: 下载失败
        // Payloads are int byte counts, so sizes above Integer.MAX_VALUE do not fit.
        sendMessage(mDownloadHandler.DL_START,(int)mExpectDownloadSize);
        String errorMsg = null;
        boolean isSuccess = false;
        // Each retry reruns doDownload, which picks up whatever bytes earlier tries left in the
        // temporary file.
        int tryCount = 3;
        for (int i=0;i < tryCount;i++){
            try {
                BRMDataReportUtil.reportData(BRMDataReportUtil.START_DOWNLOAD,"version name: " + BRMPackageInfoUtil.getVersionName(BRMSdk.getInstance().getApplication()) + ", android system level: " + BRMPackageInfoUtil.getAndroidLevel() + ", start download, try time: " + (i+1));
                initConnect();
                doDownload();
                isSuccess = true;
                break;
            } catch (Exception e) {
                BRMLog.e(TAG, "[" + BRMDeviceUtil.getDeviceId() + "]run exception:" + e.getMessage());
                errorMsg = "download exception: " + e.getMessage();
            } finally {
                if (mConnection != null) {
                    mConnection.disconnect();
                    mConnection = null;
                }

            }
        }
        if (isSuccess){
            BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_SUCCESS,"download success, resumable download: " + mUsePartDownload);
            // Every successful path has checked the file against the expected size.
            sendMessage(mDownloadHandler.DL_END, (int) mExpectDownloadSize);
        } else {
            BRMLog.e(TAG,"download error, resumable download: " + mUsePartDownload + ", reason: " + errorMsg);
            // errorMsg holds the message of the last failed attempt only.
            sendMessage(mDownloadHandler.DL_ERROR, TextUtils.isEmpty(errorMsg)?"":errorMsg);
        }
    }

    /**
     * Calls handleMessage directly rather than posting to the handler's looper, so the handler
     * code runs on this download thread.
     */
    public void sendMessage(int type, Object obj) {
        mMessage.what = type;
        mMessage.obj = obj;
        mDownloadHandler.handleMessage(mMessage);
    }

    /**
     * Order matters: a verified final file ends the work, then a verified temp file is only
     * renamed, and only after both does a network fetch run.
     */
    public void doDownload() throws Exception {
        File targetFile = new File(mDownloadPath);
        if (targetFile.exists()) {
            // 判断大小和md5是否相同，相同的话直接返回。不同的话删除这个文件
            long targetFileSize = targetFile.length();
            String targetFileMd5 = BRMFileUtil.getFileMd5(mDownloadPath);
            if (targetFileSize == mExpectDownloadSize && targetFileMd5.equals(mExpectDownloadMd5)){
                BRMDataReportUtil.reportData(BRMDataReportUtil.OTHER_MESSAGE,"the latest installation package is available!");
                cleanTempFile();
                cleanRangeDlFile();
                return;
            } else {
                BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL_1,"preparing to delete file " + mDownloadPath + ", because file size or md5 is not match!");
                if (!targetFile.delete()){
                    BRMLog.w(TAG,"delete file " + mDownloadPath + " failed!");
                }
            }
        }
        File tempFile = new File(mDownloadTempPath);
        if (tempFile.exists()) {
            long tempFileSize = tempFile.length();
            String tempFileMd5 = BRMFileUtil.getFileMd5(mDownloadTempPath);
            // A complete, verified temp file needs no network, only the rename; a partial one
            // keeps its length as the resume offset.
            if (tempFileMd5.equals(mExpectDownloadMd5) && tempFileSize == mExpectDownloadSize) {
                if (! tempFile.renameTo(targetFile)){
                    BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL_1,"rename " + mDownloadTempPath + " to " + mDownloadPath + " failed! use need to download apk from the app store.");
                    throw new Exception(BRMResourceUtil.getStringById(R.string.dmm_update_fail_try_other_way));
                }
                cleanRangeDlFile();
                BRMDataReportUtil.reportData(BRMDataReportUtil.OTHER_MESSAGE,"rename the temporary file success!");
                return;
            }
            mDownloadSize = tempFileSize;
        } else {
            mDownloadSize = 0;
        }

        mRangeDownloadSize = 0;
        // Any bytes already in the temp file mean a resume, and their count seeds mTotalSize
        // before the response length is added.
        mIsRangeDownload = mDownloadSize > 0;
        if (mIsRangeDownload) {
            BRMLog.d(TAG,"use mIsRangeDownLoad");
            mTotalSize = mDownloadSize;
            // 对文件下载信息文件进行md5和size校检，校检失败需要重新下载
            if (! isRangeDlInfoCorrect(mExpectDownloadMd5,0)) {
                cleanTempFile();
                cleanRangeDlFile();
                mDownloadSize = 0;
                mTotalSize = 0;
                mIsRangeDownload = false;
                BRMDataReportUtil.reportData(BRMDataReportUtil.OTHER_MESSAGE,"the temporary file exists, but the data is incorrect, starting the download from the beginning.");
            }
        } else {
            mTotalSize = 0;
        }

        if (mDownloadSize > 0) {
            // 代表本次下载使用断点下载
            mUsePartDownload = true;
        }
        BRMDataReportUtil.reportData(BRMDataReportUtil.IS_USE_RESUMABLE_DOWNLOAD,"resumable download: " + mUsePartDownload);
        // A non-success reply writes nothing and returns normally, so completeDownload's size
        // check is what rejects that attempt.
        httpGetFileContent();
        completeDownload();
    }

    /**
     * Size is checked before md5, so a short file throws without hashing and is kept for the next
     * resume; an md5 mismatch on a full-size file deletes both temp file and record, forcing a
     * fresh download.
     */
    private void completeDownload() throws Exception {
        File tempFile = new File(mDownloadTempPath);
        long tempFileSizeNow = tempFile.length();
        if (tempFileSizeNow != mExpectDownloadSize){
            BRMLog.e(TAG, "download file not complete, real size:" + tempFileSizeNow);
            BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL_3,"download completed, but file size checksum failed. local size: " + tempFileSizeNow + ", expect size: " + mExpectDownloadSize);
            throw new Exception(BRMResourceUtil.getStringById(R.string.dmm_update_fail_apk_not_complete));
        }
        String downloadFileMd5 = BRMFileUtil.getFileMd5(mDownloadTempPath);
        if (downloadFileMd5.equals(mExpectDownloadMd5)) {
            // 重命名文件后缀为完整文件名
            if (! tempFile.renameTo(new File(mDownloadPath))){
                BRMLog.e(TAG, "rename " + mDownloadTempPath + " to " + mDownloadPath +" failed!");
                BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL_3,"download completed, but rename " + mDownloadTempPath + " to " + mDownloadPath +" failed!");
                throw new Exception(BRMResourceUtil.getStringById(R.string.dmm_update_fail_try_other_way));
            }
            cleanRangeDlFile();
        } else {
            cleanTempFile();
            cleanRangeDlFile();
            BRMLog.e(TAG, "download file error, file path:" + mDownloadTempPath);
            BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL_3,"download completed, but file md5 checksum failed. local md5: " + downloadFileMd5 + ", expect md5: " + mExpectDownloadMd5);
            throw new Exception(BRMResourceUtil.getStringById(R.string.dmm_update_fail_apk_md5_invalid));
        }
    }

    /**
     * When resuming, the 206 content length covers only the remainder, so mTotalSize becomes
     * offset plus remainder, e.g. 1000 bytes on disk plus 2000 remaining gives 3000, which must
     * match the recorded size.
     */
    private void httpGetFileContent() throws Exception {
        if (mIsRangeDownload) {
            mConnection.setRequestProperty("Range", "bytes=" + mDownloadSize + "-");
        }
        int responseCode = mConnection.getResponseCode();
        String responseMessage = mConnection.getResponseMessage();
        BRMLog.d(TAG, "httpGetFileContent responseCode: " + responseCode + ", responseMessage: " + responseMessage);

        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
            mRangeDownloadSize = mConnection.getContentLength();
            mTotalSize += mRangeDownloadSize;
            // On resume, a recorded total that differs means the partial data belongs to another
            // file, so both files are removed and the attempt fails.
            if (mIsRangeDownload) {
                if (! isRangeDlInfoCorrect(mExpectDownloadMd5,mTotalSize)){
                    cleanTempFile();
                    cleanRangeDlFile();
                    BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL_2,"the rangeInfo file validation failed when continuing the download from the last position.");
                    BRMLog.e(TAG,"download file error!");
                    throw new Exception(BRMResourceUtil.getStringById(R.string.dmm_update_fail_part_md5_invalid));
                }
            } else {
                // A fresh download writes the record before any data, so a later attempt can
                // validate the partial file.
                BRMDataReportUtil.reportData(BRMDataReportUtil.OTHER_MESSAGE,"generate a rangeInfo record file, size: " + mTotalSize + ", md5: " + mExpectDownloadMd5);
                writeDlInfo(mDownloadUrl, mExpectDownloadMd5, mTotalSize);
            }

            File file = new File(mDownloadTempPath);
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw");
                 InputStream input = mConnection.getInputStream()) {
                // Writing starts at the existing length and appends after the bytes already on
                // disk; a fresh download starts at offset 0.
                raf.seek(mDownloadSize);
                byte[] buffer = new byte[4096];
                int length;
                // Progress goes out on the first read and then every 1024 reads, about every 4 MiB
                // when reads fill the 4096-byte buffer.
                int count = 0;
                int countLimit = 1024;

                while ((length = input.read(buffer)) != -1) {
                    raf.write(buffer, 0, length);
                    // What has been written stays in the temp file if the stream throws, so the
                    // next attempt resumes from that length.
                    mDownloadSize = mDownloadSize + length;

                     if (count++ % countLimit == 0) {
                         sendMessage(mDownloadHandler.DL_DOWNLOADING, (int) mDownloadSize);
                     }
                }
            }
        } else {
            BRMLog.e(TAG,"httpGetFileContent download fail, responseCode: " + responseCode + ", responseMessage: " + responseMessage);
            BRMDataReportUtil.reportData(BRMDataReportUtil.DOWNLOAD_FAIL_2,"httpGetFileContent download fail, url: " + mDownloadUrl + ", responseCode: " + responseCode + ", responseMessage: " + responseMessage);
        }
    }

    /**
     * 写文件下载信息文件,包含下载url,md5值和整个文件大小
     * 文件只包含三行,以 = 隔开，value都用 % 包起来
     * url=%...%(下载url)
     * md5=%9e83291b5eb9b2c71119a828a4176d4b%(文件的md5值)
     * size=%33552%(文件总大小)
     * @param url 下载url
     * @param md5 文件md5
     * @param fileSize 文件大小
     */
    private void writeDlInfo(String url,String md5,long fileSize) throws Exception {
        // FileWriter is opened without append, so any earlier record is replaced.
        String rangeFilePath = getDlInfoPath();
        File rangeFile = new File(rangeFilePath);
        try (FileWriter fileWriter = new FileWriter(rangeFile);
             BufferedWriter writer = new BufferedWriter(fileWriter)){
            writer.write("url=%" + url + "%");
            writer.newLine();
            writer.write("md5=%" + md5 + "%");
            writer.newLine();
            writer.write("size=%" + fileSize + "%");
        }
    }

    /**
     * 读范围下载的字段，跟传进来的参数进行对比，然后返回是否匹配
     * 一致返回true，不一致返回false
     * @param md5 对比的md5
     * @param expectSize 对比的大小，为0时不校检大小
     * @return true:一致 false:不一致
     * @throws Exception io异常
     */
    private boolean isRangeDlInfoCorrect(String md5, long expectSize) throws Exception {
        // 文件不存在返回false
        File file = new File(getDlInfoPath());
        if (! file.exists()){
            return false;
        }

        // 下面开始提取对比数据
        String lineString;
        // lineSize starts at 0, so a missing or unparsable size line makes the check fail.
        String lineMd5 = null;
        long lineSize = 0;
        boolean isCorrect = true;
        try (FileReader fileReader = new FileReader(file);
             BufferedReader buffer = new BufferedReader(fileReader)){
        while ((lineString = buffer.readLine()) != null){
            // Values are taken between the first and last % on a line, and lines without % are
            // skipped; the url line is read but never compared.
            int theLastIndex = lineString.lastIndexOf("%");
            if (theLastIndex == -1) {
                continue;
            }
            if (lineString.contains("md5=%")) {
                int firstIndex = lineString.indexOf("%");
                if (firstIndex != -1 &&  theLastIndex != firstIndex) {
                    lineMd5 = lineString.substring(firstIndex + 1,theLastIndex);
                }
            }
            if (lineString.contains("size=%")) {
                int firstIndex = lineString.indexOf("%");
                if (firstIndex != -1 && firstIndex != theLastIndex) {
                    String size = lineString.substring(firstIndex + 1,theLastIndex);
                    try {
                        lineSize = Long.parseLong(size);
                    } catch (Exception e){
                        lineSize = 0;
                        continue;
                    }
                }
            }
        }
        // With expectSize 0, any nonzero recorded size passes; otherwise it must be equal, e.g.
        // recorded 3000 against 2999 fails. The recorded md5 must then equal md5.
        if (lineSize == 0 || ((lineSize != expectSize)&& expectSize != 0)) {
            isCorrect = false;
        } else if (!(lineMd5 != null && lineMd5.equals(md5))){
            isCorrect = false;
        }
        }
        return isCorrect;
    }

    /**
     * A missing file is a no-op, and a failed delete only logs, leaving the file for the next
     * attempt's checks.
     */
    private void cleanTempFile() {
        File file = new File(mDownloadTempPath);
        if (! file.exists()){
            return;
        }
        if (! file.delete()){
            BRMLog.w(TAG,"delete file failed: " + mDownloadTempPath);
        }
    }

    private void cleanRangeDlFile() {
        String rangeFilePath = getDlInfoPath();
        File file = new File(rangeFilePath);
        if (! file.exists()){
            return;
        }
        if (! file.delete()){
            BRMLog.w(TAG,"delete file failed: " + rangeFilePath);
        }
    }

    /**
     * The record sits beside the temp file, e.g. app.dl.apk.rangeInfo.
     */
    private String getDlInfoPath() {
        return mDownloadTempPath + ".rangeInfo";
    }

}
