// Stand-in for the WebView-to-PDF helper android.print.PdfView, not the real library.
// createWebPdfJob prints the WebView's page through its PrintDocumentAdapter (it lives in
// android.print for the adapter's callback classes). Where the WebView has no print renderer
// (a host without one, such as Robolectric), it writes the loaded page's text with iText instead.
// openPdfFile hands the PDF to a viewer app by an ACTION_VIEW intent.
package android.print;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.zenvino.myorder.Comman;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Scanner;

public class PdfView {

    public interface Callback {
        void success(String path);

        void failure();
    }

    /** Writes the WebView's page to file (the full target path; fileName names the job) and reports the path. */
    public static void createWebPdfJob(Activity activity, WebView webView, File file, String fileName, Callback callback) {
        final PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(fileName);
        if (adapter == null) {
            writeText(activity, webView, file, callback);
            return;
        }
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        adapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                try {
                    ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                    adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(),
                            new PrintDocumentAdapter.WriteResultCallback() {
                                @Override
                                public void onWriteFinished(PageRange[] pages) {
                                    callback.success(file.getAbsolutePath());
                                }

                                @Override
                                public void onWriteFailed(CharSequence error) {
                                    callback.failure();
                                }
                            });
                } catch (Exception e) {
                    callback.failure();
                }
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                callback.failure();
            }
        }, null);
    }

    /** Without a print renderer: the text of the page the WebView loaded, as one PDF paragraph. */
    static void writeText(Activity activity, WebView webView, File file, Callback callback) {
        try {
            InputStream in = activity.getContentResolver().openInputStream(Uri.parse(webView.getUrl()));
            String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            in.close();
            Document document = new Document();
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();
            document.add(new Paragraph(Html.fromHtml(html).toString()));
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
