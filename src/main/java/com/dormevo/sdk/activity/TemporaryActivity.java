/*
 * Relaunches an activity after the process that hosted it goes away. A background thread waits
 * until the process named in the UNITY_PROCESS_NAME extra is no longer alive, or until TIME_OUT
 * passes. Then the UI thread starts the activity named in UNITY_ACTIVITY_NAME and ends this
 * process.
 */
package com.dormevo.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.dormevo.sdk.util.BRMLog;
import com.dormevo.sdk.util.BRMUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 重启unity
 */
public class TemporaryActivity extends Activity {

    public static final String TAG = "BRM.TemporaryActivity";
    public static final String UNITY_PROCESS_NAME = "UNITY_PROCESS_NAME";
    public static final String UNITY_ACTIVITY_NAME = "UNITY_ACTIVITY_NAME";
    /**
     * Upper bound in milliseconds for the wait loop; if the process is still alive after about
     * 1000 ms, the loop breaks and the restart goes ahead anyway.
     */
    private static final long TIME_OUT = 1000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartUnity(getIntent());
    }

    /**
     * 重启unity
     * @param intent
     */
    private void restartUnity(final Intent intent) {
        BRMLog.d(TAG, "restartUnity");
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            public void run() {
                try {
                    String processName = intent.getStringExtra(UNITY_PROCESS_NAME);
                    long start = System.currentTimeMillis();
                    // Polls without sleeping; for example, if the process disappears after 300 ms
                    // the loop ends then, well before the limit.
                    while (BRMUtil.isProcessAlive(TemporaryActivity.this, processName)) {
                        long cost = System.currentTimeMillis() - start;
                        if (cost > TIME_OUT) {
                            BRMLog.d(TAG, "restartUnity timeout!");
                            break;
                        }
                    }

                    TemporaryActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                String activityName = getIntent().getStringExtra(UNITY_ACTIVITY_NAME);
                                Intent newIntent = new Intent(TemporaryActivity.this, Class.forName(activityName));
                                newIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                TemporaryActivity.this.startActivity(newIntent);
                                // Zero resources on both sides suppress the transition animation.
                                overridePendingTransition(0, 0);
                                BRMLog.d(TAG, "restart success");
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs whether or not the start succeeded, so this process is
                                // always finished and killed, including when the activity name is
                                // missing and forName throws.
                                TemporaryActivity.this.finish();
                                Process.killProcess(Process.myPid());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // shutdown accepts no new tasks but lets the queued wait finish, after which the worker
        // thread ends.
        service.shutdown();
    }

}
