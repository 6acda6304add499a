// Stand-in for com.github.barteksc:android-pdf-viewer's PDFView, not the real library.
// Only the view type is needed: PdfViewerFragment looks it up and calls nothing on it.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * This stub is an empty RelativeLayout that shows nothing, unlike the library's PDFView, which
 * renders PDF pages.
 */
public class PDFView extends RelativeLayout {
    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }
}
