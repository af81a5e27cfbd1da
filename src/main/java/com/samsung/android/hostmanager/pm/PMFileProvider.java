/*
 * Subclasses FileProvider without changes, giving this package its own provider class.
 */
package com.samsung.android.hostmanager.pm;

import android.support.v4.content.FileProvider;

public class PMFileProvider extends FileProvider {
}
