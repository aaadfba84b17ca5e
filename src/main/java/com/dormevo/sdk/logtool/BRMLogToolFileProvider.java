/*
 * Extends FileProvider without changes, giving the log tool a separate provider class.
 */
package com.dormevo.sdk.logtool;

import androidx.core.content.FileProvider;

public class BRMLogToolFileProvider extends FileProvider {

}
