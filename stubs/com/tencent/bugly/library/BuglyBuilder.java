// Stand-in for the Bugly Pro crash-reporting SDK (a reporting service, not rebuilt here): only what
// the project calls. It keeps what it is given and installs its crash handler, which hands each
// crash on to the handler that was there before.
package com.tencent.bugly.library;

public class BuglyBuilder {

    public final String appId;
    public final String appKey;
    public String uniqueId;
    public String deviceModel;
    public String appVersion;
    public String buildNumber;
    public String appVersionType;
    public String appChannel;
    public int logLevel;
    public boolean enableAllThreadStackCrash;
    public boolean enableAllThreadStackAnr;
    public boolean enableCrashProtect;
    public boolean debugMode;

    public BuglyBuilder(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }
}
