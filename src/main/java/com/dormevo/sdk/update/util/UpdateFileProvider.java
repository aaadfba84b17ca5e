/*
 * Subclasses the AndroidX FileProvider without adding or overriding any behavior.
 */
package com.dormevo.sdk.update.util;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
