// Stand-in for the WebView-to-PDF helper android.print.PdfView, not the real library.
// It draws the WebView onto one A4 page with PdfDocument and opens PDFs by ACTION_VIEW intent.
package android.print;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.zenvino.myorder.Comman;

import java.io.File;
import java.io.FileOutputStream;

public class PdfView {

    public interface Callback {
        void success(String path);

        void failure();
    }

    /** Writes the WebView to file (the full target path; fileName is its name) and reports the path. */
    public static void createWebPdfJob(Activity activity, WebView webView, File file, String fileName, Callback callback) {
        try {
            PdfDocument document = new PdfDocument();
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
            Canvas canvas = page.getCanvas();
            if (webView.getWidth() > 0) {
                canvas.scale(595f / webView.getWidth(), 595f / webView.getWidth());
            }
            webView.draw(canvas);
            document.finishPage(page);
            FileOutputStream out = new FileOutputStream(file);
            document.writeTo(out);
            out.close();
            document.close();
            callback.success(file.getAbsolutePath());
        } catch (Exception e) {
            callback.failure();
        }
    }

    /** Hands the PDF at path to a viewer app through the app's FileProvider. */
    public static void openPdfFile(Activity activity, String path) {
        Uri uri = FileProvider.getUriForFile(activity, Comman.nav.getStrauthority(), new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
