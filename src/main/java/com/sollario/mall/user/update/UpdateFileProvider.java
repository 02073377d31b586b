/*
 * Empty FileProvider subclass that inherits all of its behavior from the support library.
 */
package com.sollario.mall.user.update;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
