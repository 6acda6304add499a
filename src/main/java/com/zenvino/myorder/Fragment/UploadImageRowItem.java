/*
 * Mutable record for one image: local Uri, server name and URL, owning item, bitmap and selection
 * flag.
 */
package com.zenvino.myorder.Fragment;

import android.graphics.Bitmap;
import android.net.Uri;

public class UploadImageRowItem {
    String fileuri = "";
    int position=-1;
    String itemid="";
    Uri uri = null;
    String filename = "";
    String ImageId="";
    String ImageUrl="";
    boolean isSelected=false;
    boolean isUpdated=false;
    Bitmap bmp=null;
}
