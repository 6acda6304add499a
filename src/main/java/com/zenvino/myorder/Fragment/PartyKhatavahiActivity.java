/*
 * Shows one party's ledger (khatavahi) in two halves, credit entries on the left and debit entries
 * on the right, and can export the same ledger as an A5 PDF to share. On creation it reads the
 * party from shared preferences and starts GetPartyKhatavahi, which posts a request with the
 * company's date range and parses the reply. On success it fills the on-screen table row by row,
 * summing credit and debit totals into fields, then shows those totals and their difference. The
 * share button runs shareKhatavahi, which reuses or rebuilds Khatavahi.pdf from the already-loaded
 * JSON and totals, then opens the system share chooser. The PDF therefore depends on the load
 * having finished first.
 */
package com.zenvino.myorder.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenvino.myorder.Comman;
import com.zenvino.myorder.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class PartyKhatavahiActivity extends FragmentActivity {

    AppFunctions objAppFunctions = new AppFunctions();
    TableLayout tableDetail;
    /**
     * Party id, name and city come from the "SharedKeys" preferences in onCreate and do not change
     * while the screen is open.
     */
    String PartyNo;
    TextView txtname,txtheading,txttotalcredit,txttotaldebit,txtdifference;

    SharedPreferences sharedData;
    JSONObject jsnBillMaster,jsnGetPartyKhatavahiResult;
    JSONArray jsnDetail;
    /**
     * Only Name and City are assigned in the shown code; the JSON fields above are filled by
     * GetPartyKhatavahi and later read by CreateKhatavahi.
     */
    String TotalCredit,TotalDebit,Difference,Name,City,strBillNo = "0";
    ProgressBar progressBar;
    int wht = 20;
    int rigtgravity = Gravity.RIGHT;
    int leftgravity = Gravity.LEFT;
    int BoldText = Typeface.BOLD;
    int NormaText = Typeface.NORMAL;
    /**
     * Per-row scratch values shared by SetDetails and CreateKhatavahi: c* hold the credit half, d*
     * the debit half. Both methods reset every one of them to "" at the start of each row, so a
     * side a row lacks shows as blank cells.
     */
    String cType,cRemarks,cDate,cAmount,cNo,dAmount,dRemarks,dDate,dBillNo,dNo;
    String strType = "";
    FloatingActionButton fabsharekhatavahi;
    /**
     * Set true once a PDF build starts and reset to false if the build throws. shareKhatavahi
     * reuses an existing file only while this is true, so the first share in each new instance of
     * this screen always rebuilds the file.
     */
    Boolean IsPdfCreated =false;
    /**
     * Running totals summed by SetDetails as rows are added. SetFooters and CreateKhatavahi only
     * read them.
     */
    double totaldebit = 0, totalcredit = 0,difference = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.party_khatavahi_activity);

        sharedData = getSharedPreferences("SharedKeys", Context.MODE_PRIVATE);
        txtname = (TextView) findViewById(R.id.txtpartyname);
        txtheading = (TextView) findViewById(R.id.txtheading);
        txttotalcredit = (TextView) findViewById(R.id.txttotalcredit);
        txttotaldebit = (TextView) findViewById(R.id.txttotaldebit);
        txtdifference = (TextView) findViewById(R.id.txtdifference);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        fabsharekhatavahi = (FloatingActionButton) findViewById(R.id.fabsharekhatavahi);
        // Defaults apply when nothing was stored: party id "0", empty name and city.
        PartyNo = sharedData.getString("partyid","0");
        Name = sharedData.getString("PartyName","");
        City = sharedData.getString("partycity","");
        tableDetail = (TableLayout) findViewById(R.id.tableDetail);

        fabsharekhatavahi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // A fresh task is made on every tap, because an AsyncTask instance can be
                    // executed only once.
                    new shareKhatavahi().execute();
                }catch (Exception e){e.printStackTrace();}
            }
        });

        // The launching intent must carry extras, since getExtras() is dereferenced directly. A
        // missing "Type" key falls back to "Sale", so the heading reads "Sale Khatavahi".
        strType = getIntent().getExtras().getString("Type","Sale");
        // The load runs in the background, so the heading below is set before any rows arrive.
        new GetPartyKhatavahi().execute();
        txtheading.setText(strType +" Khatavahi");
    }

    /**
     * Deletes every file directly inside the report directory, not just the ledger PDF, and marks
     * a PDF as created. CreateKhatavahi calls it before writing, so only the new Khatavahi.pdf
     * remains.
     */
    void cleanupDirectory() {
        IsPdfCreated =true;
        File dir = new File(
                Environment.getExternalStorageDirectory(), AppFunctions.ReportDirectory);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();

            }
        }
    }

    /**
     * Loads the ledger: onPreExecute builds the request and shows the spinner, doInBackground
     * posts it, and onPostExecute parses the reply and fills the screen on the UI thread.
     */
    private class GetPartyKhatavahi extends AsyncTask<Void, Void, Void> {

        JSONObject jsnparams,jsnResponse;
        String strResult;
        @Override
        protected void onPreExecute() {
            try {
                progressBar.setVisibility(View.VISIBLE);
                jsnparams = new JSONObject();
                // The date range is the logged-in company's; no database name is sent, as in the
                // order screen's ledger request.
                jsnparams.put("dbName", "");
                // Any exception while building the parameters is swallowed, so the request is
                // still sent with whatever keys were put before the failure.
                jsnparams.put("partyid", PartyNo);
                jsnparams.put("fromdate", Comman.nav.getFromdate());
                jsnparams.put("todate", Comman.nav.getTodate());
            } catch (Exception ex) {}
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Both branches send the same GetPartyKhatavahi request, so strType changes only the
            // heading text.
            if(strType.equalsIgnoreCase("Sale")){
                strResult = String.valueOf(objAppFunctions.CallWebService("GetPartyKhatavahi", jsnparams, "UserOps.svc/", AppFunctions.POST));

            }else{
                strResult = String.valueOf(objAppFunctions.CallWebService("GetPartyKhatavahi", jsnparams, "UserOps.svc/", AppFunctions.POST));

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The reply must hold a "GetPartyKhatavahiResult" object containing a "lstKhatavahi"
            // array and a "Response" object. A missing key throws into the empty catch, and the
            // screen stays blank.
            if (strResult.length() > 0) {
                try {
                    JSONObject jsnObject = new JSONObject(strResult);
                    jsnGetPartyKhatavahiResult = jsnObject.getJSONObject("GetPartyKhatavahiResult");
                    jsnDetail = jsnGetPartyKhatavahiResult.getJSONArray("lstKhatavahi");
                    jsnResponse = jsnGetPartyKhatavahiResult.getJSONObject("Response");
                    // The rows are drawn only when Status equals "Success", ignoring case. The
                    // parsed result and detail array are kept in fields either way, for
                    // CreateKhatavahi.
                    if (jsnResponse.getString("Status").equalsIgnoreCase("Success")) {
                        // SetFooters must run after SetDetails, because it reads the totals that
                        // SetDetails accumulates.
                        setHeaders();
                        SetDetails();
                        SetFooters();
                    }
                } catch (Exception ex) {
                }
            }
            // The spinner is hidden whether the load succeeded, failed or returned an empty
            // string.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Builds Khatavahi.pdf off the UI thread behind a progress dialog, then hands the file to a
     * share intent.
     */
    private class shareKhatavahi extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd = new ProgressDialog(PartyKhatavahiActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Generating Pdf");
            pd.setMessage("Please wait...");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                File dir = new File(
                        Environment.getExternalStorageDirectory(),AppFunctions.ReportDirectory);
                if (dir.exists()) {
                    File getfile = new File(dir, "Khatavahi.pdf");
                    // The file is reused only when it already exists and this screen instance has
                    // built a PDF. Otherwise CreateKhatavahi rebuilds it, including when the
                    // report directory is missing.
                    if (getfile.exists() && IsPdfCreated) {

                    }else{
                        CreateKhatavahi();
                    }
                }else{
                    CreateKhatavahi();
                }
            }catch (Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (pd.isShowing()) {
                    pd.dismiss();
                }
                // Sharing is attempted only if the report directory exists. Any failure, for
                // example from the provider, is printed and no chooser opens.
                File dir = new File(
                        Environment.getExternalStorageDirectory(),AppFunctions.ReportDirectory);
                if (dir.exists()) {
                    File getfile = new File(dir, "Khatavahi.pdf");

                    // The content URI authority is the package name plus a fixed suffix, and it
                    // must name a provider declared for this app.
                    Uri contentUri = GenericFileProvider.getUriForFile(PartyKhatavahiActivity.this, getPackageName() + ".my.package.name.provider", getfile);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Read and write access is also granted to this app's own package. The intent
                    // flag is what gives read access to the app that receives the share.
                    PartyKhatavahiActivity.this.grantUriPermission(PartyKhatavahiActivity.this.getPackageName(), contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    PartyKhatavahiActivity.this.startActivity(shareIntent);
                }
            }catch (Exception ex){ex.printStackTrace();}
        }
    }

    /**
     * Writes the ledger to Khatavahi.pdf in three tables: a company and party header, a ten-column
     * ledger with a totals row, and a summary of debit, credit and difference. It reads
     * jsnGetPartyKhatavahiResult, jsnDetail and the totals, so it relies on a completed,
     * successful load. If those are null the outer catch runs.
     */
    private void CreateKhatavahi() {
        PdfPTable table = null;
        // A5 page with 7-point margins on all four sides.
        Document document = new Document(PageSize.A5, 7, 7, 7, 7);
        try {
            // Clearing the directory first also removes any earlier Khatavahi.pdf, so a failed
            // build does not leave the old copy behind.
            cleanupDirectory();
            IsPdfCreated = true;
            File dir = new File(Environment.getExternalStorageDirectory(), AppFunctions.ReportDirectory);

            try
            {
                if(!dir.exists())
                {
                    // mkdir creates only the last folder, so the parent storage directory must
                    // already exist.
                    dir.mkdir();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            PdfWriter.getInstance(document, new FileOutputStream(dir.getAbsoluteFile() + "/Khatavahi.pdf"));
            document.open();
            Font HeaderFontStyle = new Font(Font.FontFamily.TIMES_ROMAN, 12);
            Font FontStyle = new Font(Font.FontFamily.TIMES_ROMAN, 10);
            Font FontStyleDetail = new Font(Font.FontFamily.TIMES_ROMAN, 10);
            Font FontStyleStrikeBill = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.STRIKETHRU);
            FontStyleDetail.setStyle(Font.NORMAL);

            // A one-column, borderless header: company name, address and contact from the reply, a
            // title, a spacer line and the party name.
            PdfPTable header = new PdfPTable(1);
            header.setWidthPercentage(100);
            header.addCell(getLabelCell(jsnGetPartyKhatavahiResult.getString("COMPANY_NAME"),HeaderFontStyle,0,0, Element.ALIGN_CENTER,0,Font.BOLD));
            header.addCell(getLabelCell(jsnGetPartyKhatavahiResult.getString("COMPANY_ADDRESS"),FontStyle,0,0, Element.ALIGN_CENTER,0,Font.BOLD));
            header.addCell(getLabelCell(jsnGetPartyKhatavahiResult.getString("COMPANY_CONTACTNO"),FontStyle,0,0, Element.ALIGN_CENTER,0,Font.BOLD));
            header.addCell(getLabelCell("Party Ladger(Khatavahi)",FontStyle,0,0,Element.ALIGN_CENTER,0,Font.BOLD));
            header.addCell(getLabelCell(" ",FontStyle,0,0,Element.ALIGN_CENTER,0,Font.BOLD));
            header.addCell(getLabelCell("Party Name: " + Name,HeaderFontStyle,0,0,Element.ALIGN_LEFT,0,Font.BOLD));
            document.add(header);

            // Relative widths for five credit columns (No., Date, Type, Remarks, Amount = 52) and
            // five debit columns (No., Date, Bill No., Remarks, Amount = 48). Each detail row must
            // add exactly ten cells to stay aligned.
            float[] columnWidths = new float[]{5f, 13f,12f, 12f,10f,5f, 13f, 8f, 12f, 10f};
            table = new PdfPTable(columnWidths);
            table.setWidthPercentage(100);
            // Header cells all get top and bottom borders. Left borders go on each half's "No."
            // column and a right border on the last column, which boxes the two halves.
            table.addCell(getLabelCell("No.",FontStyle,0,0,Element.ALIGN_CENTER,Font.BOLD,true,false,true,true));
            table.addCell(getLabelCell("Date.",FontStyle,0,0,Element.ALIGN_CENTER,Font.BOLD,false,false,true,true));
            table.addCell(getLabelCell("Type",FontStyle,0,0,Element.ALIGN_CENTER,Font.BOLD,false,false,true,true));
            table.addCell(getLabelCell("Remarks",FontStyle,0,0,Element.ALIGN_CENTER,Font.BOLD,false,false,true,true));
            table.addCell(getLabelCell("Amount",FontStyle,0,0,Element.ALIGN_CENTER,Font.BOLD,false,false,true,true));
            table.addCell(getLabelCell("No.",FontStyle,0,0,Element.ALIGN_CENTER,Font.BOLD,true,false,true,true));
            table.addCell(getLabelCell("Date",FontStyle,0,0,Element.ALIGN_CENTER,Font.BOLD,false,false,true,true));
            table.addCell(getLabelCell("Bill No.",FontStyle,0,0,Element.ALIGN_CENTER,Font.BOLD,false,false,true,true));
            table.addCell(getLabelCell("Remarks",FontStyle,0,0,Element.ALIGN_CENTER,Font.BOLD,false,false,true,true));
            table.addCell(getLabelCell("Amount",FontStyle,0,0,Element.ALIGN_CENTER,Font.BOLD,false,true,true,true));
            // Each JSON entry is one printed row. An exception in one entry is printed and that
            // row is skipped, leaving the rows before it in the table.
            for (int i = 0; i < jsnDetail.length(); i++) {
                try {
                    cType = "";cRemarks = "";cDate = "";cAmount = "";cNo = "";
                    dAmount = "";dRemarks = "";dDate = "";dBillNo = "";dNo = "";
                    long  SrNo1 =jsnDetail.getJSONObject(i).getLong("SrNo1");
                    long  SrNo2 =jsnDetail.getJSONObject(i).getLong("SrNo2");

                    // When both serial numbers are 0, the entry fills only the debit remarks and
                    // amount. Credit cells stay empty and the debit No. and date stay blank.
                    if(SrNo1 == 0 && SrNo2 == 0){
                        dRemarks = jsnDetail.getJSONObject(i).getString("ByType1");
                        dAmount = jsnDetail.getJSONObject(i).getString("DrAmt");
                    }else {
                        // A non-zero SrNo2 fills the credit half. A row can carry a credit and a
                        // debit side together, because both checks run independently.
                        if (SrNo2 != 0) {
                            String BankName = jsnDetail.getJSONObject(i).getString("BankName");
                            String ByPerson = jsnDetail.getJSONObject(i).getString("ByPerson");
                            String strBillRemarks = jsnDetail.getJSONObject(i).getString("BillNo2") + "\n" + jsnDetail.getJSONObject(i).getString("Remarks2");
                            String strCreditRemarks = "";
                            // JSONObject.getString renders a JSON null as the text "null", so
                            // those parts are left out. With BankName "null" and ByPerson "A", the
                            // remarks start with " A".
                            if(!BankName.equalsIgnoreCase("null")){
                                strCreditRemarks = strCreditRemarks + BankName;
                            }
                            if(!ByPerson.equalsIgnoreCase("null")){
                                strCreditRemarks = strCreditRemarks + " " + ByPerson;
                            }
                            if(!strBillRemarks.equalsIgnoreCase("null")){
                                strCreditRemarks = strCreditRemarks+ " " + strBillRemarks;
                            }
                            cNo = String.valueOf(SrNo2);
                            cDate = jsnDetail.getJSONObject(i).getString("Date2");
                            cType = jsnDetail.getJSONObject(i).getString("ByType2");
                            cRemarks = strCreditRemarks;
                            cAmount = jsnDetail.getJSONObject(i).getString("CrAmt");
                        }
                        if (SrNo1 != 0) {
                            dNo = String.valueOf(SrNo1);
                            dDate = jsnDetail.getJSONObject(i).getString("Date1");
                            dBillNo = jsnDetail.getJSONObject(i).getString("BillNo1");
                            // In the PDF the debit remarks join ByType1 and Remarks1 on two lines.
                            // The on-screen table shows only ByType1 for these rows.
                            dRemarks = jsnDetail.getJSONObject(i).getString("ByType1") + "\n" + jsnDetail.getJSONObject(i).getString("Remarks1");
                            dAmount = jsnDetail.getJSONObject(i).getString("DrAmt");
                        }
                    }
                    // Detail cells get a bottom border plus a left border at the start of each
                    // half, which draws one ruled line per entry.
                    table.addCell(getLabelCell(cNo,FontStyleDetail,0,0,Element.ALIGN_CENTER,Font.NORMAL,true,false,false,true));
                    table.addCell(getLabelCell(cDate,FontStyleDetail,0,0,Element.ALIGN_LEFT,Font.NORMAL,false,false,false,true));
                    table.addCell(getLabelCell(cType,FontStyleDetail,0,0,Element.ALIGN_LEFT,Font.NORMAL,false,false,false,true));
                    table.addCell(getLabelCell(cRemarks,FontStyleDetail,0,0,Element.ALIGN_LEFT,Font.NORMAL,false,false,false,true));
                    // An empty amount is printed blank. Otherwise it is parsed and shown with two
                    // decimals, so "1250" becomes "1250.00". Text that is not a number throws, and
                    // the row is skipped.
                    if(cAmount == ""){
                        table.addCell(getLabelCell(cAmount,FontStyleDetail,0,0,Element.ALIGN_RIGHT,Font.NORMAL,false,false,false,true));
                    }else {
                        table.addCell(getLabelCell(String.format("%.2f", Double.parseDouble(cAmount)), FontStyleDetail, 0, 0, Element.ALIGN_RIGHT, Font.NORMAL, false, false, false, true));
                    }
                    table.addCell(getLabelCell(dNo,FontStyleDetail,0,0,Element.ALIGN_CENTER,Font.NORMAL,true,false,false,true));
                    table.addCell(getLabelCell(dDate,FontStyleDetail,0,0,Element.ALIGN_LEFT,Font.NORMAL,false,false,false,true));
                    table.addCell(getLabelCell(dBillNo,FontStyleDetail,0,0,Element.ALIGN_RIGHT,Font.NORMAL,false,false,false,true));
                    table.addCell(getLabelCell(dRemarks,FontStyleDetail,0,0,Element.ALIGN_LEFT,Font.NORMAL,false,false,false,true));

                    // The entry's Status changes only the debit amount cell: "1" prints it struck
                    // through, "2" on a yellow background, and any other value plainly.
                    String BillStatus = jsnDetail.getJSONObject(i).getString("Status");
                    if (BillStatus.equalsIgnoreCase("1")) {
                        if(dAmount==""){
                            table.addCell(getLabelCell(dAmount, FontStyleDetail, 0, 0, Element.ALIGN_RIGHT, Font.NORMAL, false, true, false, true));
                        }else {
                            table.addCell(getLabelCell(String.format("%.2f", Double.parseDouble(dAmount)), FontStyleStrikeBill, 0, 0, Element.ALIGN_RIGHT, Font.STRIKETHRU, false, true, false, true));
                        }
                    }else if (BillStatus.equalsIgnoreCase("2")) {
                        if(dAmount==""){
                            table.addCell(getLabelCell(dAmount,FontStyleDetail,0,0,Element.ALIGN_RIGHT,Font.NORMAL,false,true,false,true));
                        }else {
                            table.addCell(getLabelCell(String.format("%.2f", Double.parseDouble(dAmount)), FontStyleDetail, 0, 0, Element.ALIGN_RIGHT, Font.NORMAL, BaseColor.YELLOW,false,true,false,true));
                        }
                    }else {
                        if(dAmount==""){
                            table.addCell(getLabelCell(dAmount,FontStyleDetail,0,0,Element.ALIGN_RIGHT,Font.NORMAL,false,true,false,true));
                        }else {
                            table.addCell(getLabelCell(String.format("%.2f", Double.parseDouble(dAmount)), FontStyleDetail, 0, 0, Element.ALIGN_RIGHT, Font.NORMAL, false, true, false, true));
                        }
                    }
                }catch (Exception ex){ex.printStackTrace();}
            }
            // The PDF footer totals are the totalcredit and totaldebit fields summed by SetDetails
            // while filling the on-screen table; this loop never adds to them.
            table.addCell(getLabelCell(String.format("%.2f", totalcredit),FontStyle,0,5,Element.ALIGN_RIGHT,Font.BOLD,true,false,false,true));
            // Each of the two totals cells spans five columns, so the credit total sits under the
            // credit half and the debit total under the debit half, both right-aligned.
            table.addCell(getLabelCell(String.format("%.2f", totaldebit),FontStyle,0,5,Element.ALIGN_RIGHT,Font.BOLD,true,true,false,true));
            document.add(table);



            // A four-column summary filled in rows of four: a blank, a label, a value and a blank.
            // The labels land in the 22% column and the values in the 20% column.
            float[] columnWidthsFooter = new float[]{30f,22f,20f,28f};
            PdfPTable TblFooterDetails = new PdfPTable(columnWidthsFooter);
            TblFooterDetails.setWidthPercentage(100);
            TblFooterDetails.addCell(getLabelCell(" ",FontStyle,0,0,Element.ALIGN_CENTER,0,Font.BOLD));
            TblFooterDetails.addCell(getLabelCell("Total Debit",FontStyle,0,0,Element.ALIGN_LEFT,0,Font.BOLD));
            TblFooterDetails.addCell(getLabelCell(String.format("%.2f", totaldebit),FontStyle,0,0,Element.ALIGN_RIGHT,0,Font.BOLD));

            TblFooterDetails.addCell(getLabelCell(" ",FontStyle,0,0,Element.ALIGN_CENTER,0,Font.BOLD));
            TblFooterDetails.addCell(getLabelCell(" ",FontStyle,0,0,Element.ALIGN_CENTER,0,Font.BOLD));
            // Only the "Total Credit" label and value get a bottom border, which draws a rule
            // above the difference line.
            TblFooterDetails.addCell(getLabelCell("Total Credit",FontStyle,0,0,Element.ALIGN_LEFT,Font.BOLD,false,false,false,true));
            TblFooterDetails.addCell(getLabelCell(String.format("%.2f", totalcredit),FontStyle,0,0,Element.ALIGN_RIGHT,Font.BOLD,false,false,false,true));

            TblFooterDetails.addCell(getLabelCell(" ",FontStyle,0,0,Element.ALIGN_CENTER,0,Font.BOLD));
            TblFooterDetails.addCell(getLabelCell(" ",FontStyle,0,0,Element.ALIGN_CENTER,0,Font.BOLD));
            TblFooterDetails.addCell(getLabelCell("Difference",FontStyle,0,0,Element.ALIGN_LEFT,0,Font.BOLD));
            // The difference is debit minus credit, so debits of 1500 and credits of 1000 print
            // "500.00". It turns negative when credits are larger.
            TblFooterDetails.addCell(getLabelCell(String.format("%.2f", totaldebit - totalcredit),FontStyle,0,0,Element.ALIGN_RIGHT,0,Font.BOLD));

            TblFooterDetails.addCell(getLabelCell(" ",FontStyle,0,0,Element.ALIGN_CENTER,0,Font.BOLD));
            document.add(TblFooterDetails);

            // Closing the document writes out the remaining content and ends the file started by
            // the PdfWriter above.
            document.close();
        } catch(Exception e) {
            e.printStackTrace();
            // The document is closed on failure too, so a partly written file may still be left on
            // disk; the flag is cleared so the next share builds it again.
            IsPdfCreated = false;
            document.close();
        }
    }

    // The border argument is not used; these cells never get a border.
    private PdfPCell getLabelCell(String text1,Font FontStyle,int rowspan,int colspan,int align,int border,int fontstyle) {
        PdfPCell cell1 = new PdfPCell();
        cell1.setPaddingBottom(3);
        // setStyle changes the Font instance passed in, and callers reuse one instance for many
        // cells, so this call also sets the style that instance carries from then on.
        FontStyle.setStyle(fontstyle);
        Phrase p = new Phrase(text1,FontStyle);
        cell1.setPhrase(p);
        cell1.setBorder(Rectangle.NO_BORDER);
        cell1.setHorizontalAlignment(align);
        cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        if(colspan>0){cell1.setColspan(colspan);}
        if(rowspan>0){cell1.setRowspan(rowspan);}
        return cell1;
    }

    /**
     * Builds a cell with no border and then ORs in each requested side. For example, left and
     * bottom give Rectangle.LEFT | Rectangle.BOTTOM. Spans are set only when positive, and the
     * bottom padding is 3.
     */
    private PdfPCell getLabelCell(String text1,Font FontStyle,int rowspan,int colspan,int align,int fontstyle,boolean isleftborder,boolean isrightborder,boolean istopborder,boolean isbottomborder) {
        PdfPCell cell1 = new PdfPCell();
        FontStyle.setStyle(fontstyle);
        Phrase p = new Phrase(text1,FontStyle);
        cell1.setPhrase(p);
        cell1.setBorder(Rectangle.NO_BORDER);
        cell1.setHorizontalAlignment(align);
        cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        if(colspan>0){cell1.setColspan(colspan);}
        if(rowspan>0){cell1.setRowspan(rowspan);}
        // Starting from NO_BORDER and ORing in the flags lets any mix of the four sides be built
        // independently of the order of the checks.
        if(istopborder) {
            cell1.setBorder(cell1.getBorder() | Rectangle.TOP);
        }
        if(isbottomborder) {
            cell1.setBorder(cell1.getBorder() | Rectangle.BOTTOM);
        }
        if(isleftborder) {
            cell1.setBorder(cell1.getBorder() | Rectangle.LEFT);
        }
        if(isrightborder) {
            cell1.setBorder(cell1.getBorder() | Rectangle.RIGHT);
        }
        cell1.setPaddingBottom(3);
        return cell1;
    }

    /**
     * The same as the border overload, with a background fill added. It is used for debit amounts
     * whose Status is "2".
     */
    private PdfPCell getLabelCell(String text1,Font FontStyle,int rowspan,int colspan,int align,int fontstyle,BaseColor BackGroundColor,boolean isleftborder,boolean isrightborder,boolean istopborder,boolean isbottomborder) {
        PdfPCell cell1 = new PdfPCell();
        FontStyle.setStyle(fontstyle);
        cell1.setBackgroundColor(BackGroundColor);
        Phrase p = new Phrase(text1,FontStyle);
        cell1.setPhrase(p);
        cell1.setBorder(Rectangle.NO_BORDER);
        cell1.setHorizontalAlignment(align);
        cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        if(colspan>0){cell1.setColspan(colspan);}
        if(rowspan>0){cell1.setRowspan(rowspan);}
        if(istopborder) {
            cell1.setBorder(cell1.getBorder() | Rectangle.TOP);
        }
        if(isbottomborder) {
            cell1.setBorder(cell1.getBorder() | Rectangle.BOTTOM);
        }
        if(isleftborder) {
            cell1.setBorder(cell1.getBorder() | Rectangle.LEFT);
        }
        if(isrightborder) {
            cell1.setBorder(cell1.getBorder() | Rectangle.RIGHT);
        }
        cell1.setPaddingBottom(3);
        return cell1;
    }

    /**
     * The name line reads "Name - City", for example "A - B". With empty preferences it shows only
     * " - ".
     */
    public void setHeaders() {
        try {
            txtname.setText(Name+" - "+City);
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Adds one TableRow per ledger entry to the on-screen table and adds each row's amounts into
     * totalcredit and totaldebit. It is called once per successful load, and the totals are never
     * reset, so a second call would add to the earlier sums.
     */
    public void SetDetails() {
        TableRow tbrow;
        TableRow.LayoutParams trow = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < jsnDetail.length(); i++) {
            try {
                cType = "";cRemarks = "";cDate = "";cAmount = "";cNo = "";
                dAmount = "";dRemarks = "";dDate = "";dBillNo = "";dNo = "";
                long  SrNo1 =jsnDetail.getJSONObject(i).getLong("SrNo1");
                long  SrNo2 =jsnDetail.getJSONObject(i).getLong("SrNo2");
                tbrow = new TableRow(this);
                // One LayoutParams object is shared by all rows, so the 10-pixel top and bottom
                // margins apply to every row.
                trow.setMargins(0, 10, 0, 10);
                tbrow.setLayoutParams(trow);

                // The "0" values are placeholders. For this entry the credit side adds 0 to its
                // total and shows "0.00", while dAmount is replaced with DrAmt on the next line
                // but one.
                if(SrNo1 == 0 && SrNo2 == 0){
                    dAmount = "0";
                    cAmount = "0";
                    dRemarks = jsnDetail.getJSONObject(i).getString("ByType1")+"\n"+jsnDetail.getJSONObject(i).getString("Remarks1");
                    dAmount = jsnDetail.getJSONObject(i).getString("DrAmt");
                }else {
                    if (SrNo2 != 0) {
                        String BankName = jsnDetail.getJSONObject(i).getString("BankName");
                        String ByPerson = jsnDetail.getJSONObject(i).getString("ByPerson");
                        String strBillRemarks = jsnDetail.getJSONObject(i).getString("BillNo2") + "\n" + jsnDetail.getJSONObject(i).getString("Remarks2");
                        String strCreditRemarks = "";
                        if(!BankName.equalsIgnoreCase("null")){
                            strCreditRemarks = strCreditRemarks + BankName;
                        }
                        if(!ByPerson.equalsIgnoreCase("null")){
                            strCreditRemarks = strCreditRemarks + " " + ByPerson;
                        }
                        if(!strBillRemarks.equalsIgnoreCase("null")){
                            strCreditRemarks = strCreditRemarks+ " " + strBillRemarks;
                        }
                        cNo = String.valueOf(SrNo2);
                        cDate = jsnDetail.getJSONObject(i).getString("Date2");
                        cType = jsnDetail.getJSONObject(i).getString("ByType2");
                        cRemarks = strCreditRemarks;
                        cAmount = jsnDetail.getJSONObject(i).getString("CrAmt");
                    }
                    if (SrNo1 != 0) {
                        dNo = String.valueOf(SrNo1);
                        dDate = jsnDetail.getJSONObject(i).getString("Date1");
                        dBillNo = jsnDetail.getJSONObject(i).getString("BillNo1");
                        // On screen the debit remarks show only ByType1, unlike the PDF, which
                        // adds Remarks1.
                        dRemarks = jsnDetail.getJSONObject(i).getString("ByType1");
                        dAmount = jsnDetail.getJSONObject(i).getString("DrAmt");
                    }
                }
                // The cells have zero width and the given span as layout weight, so each half
                // shares its width in the ratio 5:13:8:12:12.
                tbrow.addView(getHeaderView(cNo, 5, Gravity.CENTER, NormaText));
                tbrow.addView(getHeaderView(cDate,13, Gravity.CENTER,NormaText));
                tbrow.addView(getHeaderView(cType,8, Gravity.CENTER,NormaText));
                tbrow.addView(getHeaderView(cRemarks,12, Gravity.CENTER,NormaText));
                String strCAmount = cAmount;
                // Empty amounts are shown blank, and numeric ones with two decimals. Text that
                // does not parse throws, and the row is never added.
                if(cAmount.length()>0) {
                    strCAmount = String.format("%.2f", Double.parseDouble(cAmount));
                }
                tbrow.addView(getHeaderView(strCAmount,12, rigtgravity,NormaText));

                tbrow.addView(getHeaderView(dNo, 5, Gravity.CENTER, NormaText));
                tbrow.addView(getHeaderView(dDate, 13, Gravity.CENTER, NormaText));
                tbrow.addView(getHeaderView(dBillNo, 8, Gravity.CENTER, NormaText));
                tbrow.addView(getHeaderView(dRemarks, 12, Gravity.CENTER, NormaText));
                String strDAmount = dAmount;
                if(dAmount.length()>0) {
                    strDAmount = String.format("%.2f", Double.parseDouble(dAmount));
                }
                // The last cell gets an extra 10-pixel right padding so the debit amount does not
                // touch the row edge.
                TextView txtcell = getHeaderView(strDAmount,12, rigtgravity,NormaText);
                txtcell.setPadding(3,3,10,3);
                tbrow.addView(txtcell);


                // Rows alternate shades by index: odd rows get the light colour and even rows,
                // including the first, get the darker one.
                if (i % 2 > 0) {
                    tbrow.setBackgroundColor(Color.parseColor("#F2F2F4"));
                }else{
                    tbrow.setBackgroundColor(Color.parseColor("#BABABA"));
                }
                tableDetail.addView(tbrow);

                // An empty amount makes parseDouble throw, and the catch skips the add. For
                // example, a debit-only row adds its DrAmt and leaves totalcredit unchanged.
                try {
                    totalcredit = totalcredit + Double.parseDouble(cAmount);
                }catch (Exception ex){}
                try {
                    totaldebit = totaldebit + Double.parseDouble(dAmount);
                }catch (Exception ex){ex.printStackTrace();}
            }catch (Exception ex){ex.printStackTrace();}
        }
    }

    /**
     * Shows the accumulated totals with two decimals and stores their difference as debit minus
     * credit. With credit 200 and debit 50, the difference shows "-150.00".
     */
    public void SetFooters(){
        try {
            difference = totaldebit - totalcredit;
            txttotalcredit.setText(String.format("%.2f", totalcredit));
            txttotaldebit.setText(String.format("%.2f", totaldebit));
            txtdifference.setText(String.format("%.2f", difference));
        }catch (Exception ex){ex.printStackTrace();}
    }

    /**
     * Adds a row holding one empty bold cell of height intHt that spans five columns, with the
     * span and height set on the cell's own layout params.
     */
    public void insertBlankRow(int intHt){
        TableRow tbrow;
        tbrow = new TableRow(this);
        TableRow.LayoutParams trow = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, intHt);
        TextView txtcell = getHeaderView("", 100, Gravity.CENTER, BoldText);
        TableRow.LayoutParams laps = (TableRow.LayoutParams) txtcell.getLayoutParams();
        laps.height = intHt;
        laps.span = 5;
        txtcell.setLayoutParams(laps);
        tbrow.addView(txtcell);
        tableDetail.addView(tbrow);
    }


    /**
     * A header-style cell: a weighted zero-width TextView with 10-pixel side padding, black text
     * on the colorPrimary background. The size argument is not applied to the text.
     */
    public TextView getHeaderView(String label, int span,int intAlign, int boldflg,int intFontSize) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, span);
        TextView txtCell = new TextView(this);
        txtCell.setLayoutParams(params);
        txtCell.setText(label);
        txtCell.setPadding(10,0,10,0);
        txtCell.setGravity(intAlign);
        txtCell.setTypeface(null, boldflg);
        txtCell.setTextColor(Color.BLACK);
        txtCell.setBackgroundResource(R.color.colorPrimary);
        return txtCell;
    }

    /**
     * The plain cell used for ledger rows: weighted zero width, black text, the given gravity and
     * typeface style, and no padding or background of its own.
     */
    public TextView getHeaderView(String label, int span,int intAlign, int boldflg) {
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, span);
        TextView txtCell = new TextView(this);
        txtCell.setLayoutParams(params);
        txtCell.setText(label);

        txtCell.setGravity(intAlign);
        txtCell.setTextColor(Color.BLACK);
        txtCell.setTypeface(null, boldflg);
        return txtCell;
    }
}
