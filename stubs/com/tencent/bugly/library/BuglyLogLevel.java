// Stand-in for the Bugly Pro crash-reporting SDK (a reporting service, not rebuilt here): only what
// the project calls. It keeps what it is given and installs its crash handler, which hands each
// crash on to the handler that was there before.
package com.tencent.bugly.library;

public class BuglyLogLevel {

    public static final int LEVEL_DEBUG = 3;
}
