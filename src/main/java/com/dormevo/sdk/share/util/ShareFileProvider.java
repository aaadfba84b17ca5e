package com.dormevo.sdk.share.util;

import androidx.core.content.FileProvider;

/**
 * Description:
 * 分享文件使用的 FileProvider
 */
public class ShareFileProvider extends FileProvider {

}
