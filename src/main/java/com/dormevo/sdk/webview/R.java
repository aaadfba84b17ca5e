package com.dormevo.sdk.webview;

/**
 * NOTE:非常警告：该类文件是由生成,为了维护方便,如非必要,不要手动修改!
 */
public final class R {

    private R() {
        //do nothing!
    }
}
