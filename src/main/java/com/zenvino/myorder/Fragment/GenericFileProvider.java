/*
 * Subclasses FileProvider without changing it, giving the app its own provider class to declare
 * for sharing files through content URIs.
 */
package com.zenvino.myorder.Fragment;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
