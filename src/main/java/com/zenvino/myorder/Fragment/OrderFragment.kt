/*
 * Shows a menu of cards that route to order screens. The ledger card fetches a party's ledger,
 * renders it as HTML and exports it as a PDF. Which cards appear depends on the user type and
 * login flag in the shared Comman.nav, read once when the view is inflated. The ledger path runs
 * GetPartyKhatavahi, then createpdfstring, then PrintPdfop1, which writes a fixed HTML file, and
 * then loadwebview, which loads that file into webpaperview. The WebViewClient set in onCreateView
 * calls downloadpdf when the page finishes, so the PDF is made only after the page has rendered.
 */
package com.zenvino.myorder.Fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.os.Environment
import android.print.PdfView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.zenvino.myorder.APIWorker.API
import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.Comman
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no ledger data between requests; each ledger request rebuilds the HTML, overwrites the
 * same temporary file and makes a new PDF named by the current time.
 */
class OrderFragment : Fragment() {
    /**
     * Points at webpaperview from the moment loadwebview starts a file load until onPageFinished
     * clears it, and is null otherwise.
     */
    private var myWebView: WebView? = null
    /**
     * Assigned in onCreateView; because lateinit has no default, reading these before the view is
     * inflated throws.
     */
    lateinit var crdneworder:CardView
    lateinit var crdorderhistroy:CardView
    /**
     * Renders the ledger HTML and is also the view handed to the PDF job, so its page must have
     * finished loading before downloadpdf runs.
     */
    lateinit var webpaperview:WebView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
       var thisView=inflater.inflate(R.layout.orderfragment, container, false)
        webpaperview=thisView.findViewById(R.id.webpaperprint2)
        crdneworder=thisView.findViewById(R.id.crdneworder)
        crdorderhistroy=thisView.findViewById(R.id.crdorderhistroy)

        val crdmyinvoice=thisView.findViewById<CardView>(R.id.crdmyinvoice)
        val crdledger=thisView.findViewById<CardView>(R.id.crdledger)

        // Only the user type "Admin" shows the new-order card; a user type changed later has no
        // effect until the view is created again.
        if(Comman.nav.usertype.equals("Admin"))
        {
            crdneworder.visibility=View.VISIBLE
        }
        else
        {
            crdneworder.visibility=View.GONE
        }

        // Ledger and invoice cards show only for a logged-in user; the ledger path reads partyid
        // and loginresult from Comman.nav.
        if(Comman.nav.islogin)
        {
            crdledger.visibility=View.VISIBLE
            crdmyinvoice.visibility=View.VISIBLE
        }
        else
        {
            crdledger.visibility=View.GONE
            crdmyinvoice.visibility=View.GONE
        }

        crdmyinvoice.setOnClickListener {
            // The invoice and order-history cards open the same fragment and differ only in the
            // flag passed to newInstance.
            Comman.nav.navfrag(OrderHistroyFragment.newInstance(false),activity!!)
        }

        crdledger.setOnClickListener {
             // Starts the request; a PDF appears only after the response, the HTML write, the page
             // load and the PDF job all succeed in that order.
             GetPartyKhatavahi()
        }

        crdneworder.setOnClickListener {
            Comman.nav.navfrag(CityListFragment(),activity!!)
        }

        crdorderhistroy.setOnClickListener {
            Comman.nav.navfrag(OrderHistroyFragment.newInstance(true),activity!!)
        }

        // Set once per view; every finished page calls downloadpdf, so any page loaded into
        // webpaperview starts a PDF export, not only the ledger file.
        webpaperview.webViewClient=object: WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView load the URL itself instead of handing it to
                // another app.
                return false
            }
            override fun onPageFinished(view: WebView, url: String) {
                downloadpdf()
                myWebView = null
            }
        }
        return thisView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity!!.title = "Login"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun GetPartyKhatavahi()
    {
        // Set before the call; both callbacks clear it before checking isAdded, so the flag is
        // reset even when the reply finds the fragment detached.
        MainActivity.isloading=true
        val apiService = Apiobject.getApi()
        // Party id and date range are read from Comman.nav at call time, so they must be set
        // before the ledger card is tapped; the last three arguments are fixed values.
        val call = apiService.GetPartyKhatavahi(
            API.GetPartyKhatavahiParameter(
                Comman.nav.partyid,
                Comman.nav.fromdate,
                Comman.nav.todate,
                -1,
                "","")
        )
        // Callbacks run after the request completes; a reply that finds the fragment gone from its
        // activity is dropped.
        call.enqueue(object : Callback<API.GetPartyKhatavahiResponse> {
            override fun onFailure(call: Call<API.GetPartyKhatavahiResponse>, t: Throwable) {
                MainActivity.isloading=false
                if (!isAdded) return
                var title = ""
                var message = ""
                // A connectivity check picks the dialog text: no network gives the internet
                // message, otherwise the server message.
                if (!MainActivity.isNetworkAvailable(context!!)) {
                    title = "No Internet Found"
                    message = "Please Check Your Internet Connection......,"
                } else {
                    title = "Something Wrong"
                    message = "Server Not Found"
                }
                val dialog = android.app.AlertDialog.Builder(context!!)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton("Retry", { di, which ->
                        di.dismiss()
                        // Retry sends a new request with whatever Comman.nav holds at that moment.
                        GetPartyKhatavahi()
                    })
                    .setNegativeButton("Cancel", { di, which ->
                        di.dismiss()
                    }).create()
                dialog.show()
            }
            override fun onResponse(
                call: Call<API.GetPartyKhatavahiResponse>,
                response: Response<API.GetPartyKhatavahiResponse>
            ) {
                MainActivity.isloading=false
                if (!isAdded) return
                // A non-2xx status shows a generic toast and builds no report.
                if (!response.isSuccessful) {
                    Toast.makeText(context,"Somthing Wrong..,Please try again.",Toast.LENGTH_LONG).show()
                } else {
                    // A non-empty list goes on to the HTML report; an empty list shows the
                    // server's Response.Message, or the generic text when that message is empty.
                    var khatavahiresult = response.body()!!.GetPartyKhatavahiResult
                    var arrkhatavahilist=khatavahiresult.lstKhatavahi
                    if (arrkhatavahilist.size > 0) {
                     createpdfstring(arrkhatavahilist)
                    } else {
                        val msg = khatavahiresult.Response.Message
                        if (msg.length > 0) {
                            Toast.makeText(context, msg, Toast.LENGTH_LONG)
                                .show()
                        } else {
                            Toast.makeText(
                                context,
                                "Somthing Wrong..,Please try again.",
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    }
                }
            }
        })
    }



    fun downloadpdf()
    {
        var c = Calendar.getInstance()
        // The name is day-month-year plus the hour, minute and second without zero padding, so
        // 14:07:09 adds _14_7_9; two exports in the same second get the same file name.
        val df = SimpleDateFormat("dd-MM-yyyy")
        val formattedDate = df.format(c.getTime())

        // The PDF folder sits inside the app-specific external files directory, under a subpath
        // built from the data directory path, R.string.app_name and OrderHistroy.
        val path = context!!.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath())
        var dir = File(path, "" + R.string.app_name + "/OrderHistroy")
        if (!dir.exists())
            // mkdirs creates every missing parent, so the nested subpath is made in one call.
            dir.mkdirs()
        var strdatetime=""+formattedDate+"_"+c.getTime().hours+"_"+c.getTime().minutes+"_"+c.getTime().seconds
        var strfilename = strdatetime + ".pdf"
        var file= File(dir, strfilename)
        // The dialog stays up until the PDF job calls back; success and failure both dismiss it.
        val progressDialog = ProgressDialog(context!!)
        progressDialog.setMessage("Please wait")
        progressDialog.show()

        // The job renders the content already loaded in webpaperview into file; on success the
        // path it reports is opened for viewing, on failure a toast asks to try again.
        PdfView.createWebPdfJob(
            activity as Activity,
            webpaperview,
            file,
            strfilename,
            object : PdfView.Callback {
                override fun success(path: String) {
                    progressDialog.dismiss()
                    PdfView.openPdfFile(activity!!, path)
                }
                override fun failure() {
                    progressDialog.dismiss()
                    Toast.makeText(activity!!, "Please Try Again", Toast.LENGTH_LONG).show()
                }
            })
    }

    /**
     * Writes the report HTML to temp/orderhistroy.html, replacing earlier contents, and then loads
     * it; loadwebview runs only when the write completes without an exception.
     */
    fun PrintPdfop1(bodyhtml:String)
    {
        try {
            val html = bodyhtml
            val path =
                context!!.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath())
            var dir = File(path, "temp")
            if (!dir.exists())
                // mkdir makes only the last level, which is enough because getExternalFilesDir
                // returns a directory it has already created.
                dir.mkdir()
            var output = File("" + dir + "/" + "orderhistroy" + ".html")
            if (!output.exists()) {
                output.createNewFile()
            }
            // FileOutputStream opened without append truncates the file, so each report fully
            // replaces the previous one.
            val fos = FileOutputStream(output)
            val osw = OutputStreamWriter(fos)
            osw.write(html)
            osw.flush()
            osw.close()

            fos.close()
            // Called only after both streams are closed, so the WebView reads the whole file.
            loadwebview()

        } catch (e: Exception) {
            // Any exception while writing shows this alert and ends the chain, so no page load and
            // no PDF follow.
            AlertDialog.Builder(context!!)
                .setTitle(R.string.app_name)
                .setMessage("Somthing wrong...,Please Try Again")
                .setNegativeButton("OK", { di, i ->
                    di.dismiss()
                }).create().show()
            e.printStackTrace()
        }

    }

    /**
     * Builds the same path as PrintPdfop1; the two must stay identical or the written file is not
     * found.
     */
    fun loadwebview()
    {
        val path = context!!.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath())
        var dir = File(path, "temp")
        if (!dir.exists())
            dir.mkdir()
        var output = File("" + dir + "/" + "orderhistroy" + ".html")
        if (output.exists()) {
            // getUriForFile throws unless strauthority matches a declared FileProvider whose paths
            // cover the temp folder.
            var fileuri = FileProvider.getUriForFile(activity!!, "" + Comman.nav.strauthority, output)

            // These settings are applied before loadUrl so they govern this load of the local
            // file.
            webpaperview.getSettings().setUseWideViewPort(true);
            webpaperview.getSettings().setAllowFileAccess(true);
            webpaperview.getSettings().setAllowFileAccessFromFileURLs(true)
            webpaperview.loadUrl("" + fileuri)
            // Marks the load as in progress; onPageFinished clears it after starting the PDF job.
            myWebView = webpaperview

        } else {
            myWebView!!.loadData("<html><body><h1>No Data Exist</h1></body></html>",
                "html/text",
                "UTF-8")
        }
    }

    /**
     * Builds one HTML document with head, body and footer. Each ledger row shows credit details on
     * the left half and debit details on the right half, ten columns in total.
     */
    fun createpdfstring(arrkhatavahilist:ArrayList<API.lstKhatavahi>)
    {
        var head=""
        var body=""
        var footer=""
        var totaldramt:Double=0.toDouble()
        var totalcramt:Double=0.toDouble()

        // For a customer login, the header's party name is replaced by the logged-in name, and the
        // change stays in Comman.nav for later screens.
        if(Comman.nav.usertype.equals("Customer"))
        {
            Comman.nav.partyname=Comman.nav.loginresult.Name
        }

        // An empty list builds nothing and calls nothing, so no file is written and no PDF is
        // made.
        if(arrkhatavahilist.size>0)
        {
            // Holds the style sheet and the company, product and party-name tables; each dynamic
            // value passes through htmlText so markup characters in names cannot change the page
            // structure.
            head = head + "" + "" +
                    "<html>" +
                    "<head>" +
                    "" +
                    "<style type=text/css>body { font-family: shruti,calibri;    font-size: 11pt;   } " +
                    "ol{margin:0px;}" +
                    "li::marker { font-family:calibri; font-size: 11pt; font-weight:bold} " +
                    "p { margin: 0px }" +
                    "@page {@bottom-right {content: counter(page) \" of \" counter(pages);}}" +
                    "</style>" +
                    "\n\n" +
                    "<table width='100%'>" +
                    "\n\t" +
                    "\n\t<tr>" +
                    "\n\t\t" +
                    "<td align='center' style='font-size:18px;font-weight:bold' " +
                    "colspan=3>"+
                    htmlText(Comman.nav.loginresult.Companyname) +
                    "</td>" +
                    "\n\t</tr>" +
                    "\n\t<tr>\t" +
                    "\n\t\t" +
                    "<td align='center' style='font-size:16px;font-weight:bold'" +
                    " colspan=3>"+htmlText(Comman.nav.loginresult.Productdesc)+"</td>"+
                    "\n\t</tr>" +
                    "\n</table>" +
                    "\n\n\t" +
                    "" +
                    "\n<table width='100%'>\n\t" +
                    "" +
                    "" +
                    "\n\t<tr>" +
                    "\t" +
                    "\n\t\t" +
                    "<td style='font-size:18px;font-weight:bold;width:100%;' align='left'>" +
                    "<b>Party Name: "+htmlText(Comman.nav.partyname)+"</b></td>" +
                    "\n\t</tr>" +
                    "\n</table>" +
                    "\n\n</head>" +
                    ""

            // The main table opens with one header row of ten 10% columns; the left border on the
            // sixth cell draws the line between the two halves.
            body = body +
                    "\n\n<body>\n\t" +
                    "\n\t<table width='100%' style='border: 1px solid black;'>" +
                    "\n\t" +
                    "\n\t" +
                    "\n\t<tr >" +
                    "\n\t\t" +
                    "\n\t\t" +
                    "<td style='font-size:16px;font-weight:bold;width:10%;' align='left'><b>  No.</b></td>" +
                    "\n\t\t" +
                    "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>Date.</b></td>" +
                    "\n\t\t" +
                    "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>Type</b></td>" +
                    "\n\t\t" +
                    "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>Remarks</b></td>" +
                    "\n\t\t" +
                    "<td style='font-size:16px;font-weight:bold;width:10%;' align='right'><b>Amount</b></td>" +
                    "\n\t\t" +
                    "\n\t\t" +
                    "<td style='font-size:16px;font-weight:bold;width:10%;border-left: 1px  solid black;' align='left'><b>  No.</b></td>" +
                    "\n\t\t" +
                    "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>Date.</b></td>" +
                    "\n\t\t" +
                    "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>Type</b></td>" +
                    "\n\t\t" +
                    "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>Remarks</b></td>" +
                    "\n\t\t" +
                    "<td style='font-size:16px;font-weight:bold;width:10%;' align='right'><b>Amount</b></td>" +
                    "\n\t\t" +
                    "\n\t</tr>"

            // Each list item fills exactly one table row, so the row count equals the list size.
            for (model in arrkhatavahilist) {
                // totalcramt sums CrAmt and totaldramt sums DrAmt.
                totalcramt+=model.CrAmt
                totaldramt+=model.DrAmt

                body = body + "" +
                        "<tr >" +
                        "\n\t\t" +
                        "\n\t\t" +
                        "<td style='font-size:16px;font-weight:bold;width:10%;' align='left'><b> " + (model.SrNo2 + 1)+ "</b></td>" +
                        "\n\t\t" +
                        "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>" + htmlText(model.Date2) + "</b></td>" +
                        "\n\t\t" +
                        "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>" + htmlText(model.ByType2) + "</b></td>" +
                        "\n\t\t" +
                        "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>" + htmlText(model.Remarks2) + "</b></td>" +
                        "\n\t\t" +
                        "<td style='font-size:16px;font-weight:bold;width:10%;' align='right'><b>" + model.CrAmt + "</b></td>" +
                        "\n\t\t" +
                        "\n\t\t" +
                        "<td style='font-size:16px;font-weight:bold;width:10%;border-left: 1px  solid black;' align='left'><b>" + (model.SrNo1 + 1) + "</b></td>" +
                        "\n\t\t" +
                        "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>" + htmlText(model.Date1) + "</b></td>" +
                        "\n\t\t" +
                        "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>" + htmlText(model.ByType1) + "</b></td>" +
                        "\n\t\t" +
                        "<td style='font-size:16px;font-weight:bold;width:10%;' align='center'><b>" + htmlText(model.Remarks1) + "</b></td>" +
                        "\n\t\t" +
                        "<td style='font-size:16px;font-weight:bold;width:10%;' align='right'><b>" + model.DrAmt + "</b></td>" +
                        "\n\t\t" +
                        "\n\t</tr>"
            }


            // The first footer row closes the main table with the credit total under the left half
            // and the debit total under the right half, each spanning five columns. A second table
            // repeats Total Debit and Total Credit and shows Difference as debit minus credit:
            // debits of 500.0 and credits of 200.0 give 300.0, and larger credits give a negative
            // value.
            footer = footer +
                    "<tr >" +
                    "\n\t\t" +
                    "" +
                    "\n\t\t" +
                    "<td colspan=5 style='font-size:16px;font-weight:bold;width:50%;border: 1px  solid black;' align='right'><b>"+totalcramt+"</b></td>"+
                    "\n\t\t" +
                    "<td colspan=5 style='font-size:16px;font-weight:bold;width:50%;border: 1px  solid black;' align='right'><b>"+totaldramt+"</b></td>"+
                    "\n\t" +
                    "</tr>" +
                    "" +
                    "\n\t" +
                    "</table>" +
                    "\n\t" +
                    "<table style='width:100%'>" +
                    "\n\t\t" +
                    "" +
                    "\n\t\t\t" +
                    "<tr >" +
                    "\n" +
                    "\t\t\t" +
                    "<td colspan=3 style='font-size:16px;font-weight:bold;width:30%;' align='right'>" +
                    "<b></b></td>" +
                    "\n\t\t\t\t" +
                    "<td colspan=2 style='font-size:16px;font-weight:bold;width:20%;' align='center'>" +
                    "<b>Total Debit</b></td>" +
                    "\n\t\t\t\t" +
                    "<td colspan=2 style='font-size:16px;font-weight:bold;width:20%;' align='center'>" +
                    "<b>" + totaldramt + "</b></td>" +
                    "\n\t\t\t\t" +
                    "<td colspan=3 style='font-size:16px;font-weight:bold;width:30%;' align='left'>" +
                    "<b>  </b></td>" +
                    "\n\t\t\t" +
                    "</tr>" +
                    "\n\t\t\t" +
                    "\n" +
                    "\t\t\t" +
                    "<tr >" +
                    "\n" +
                    "\t\t\t" +
                    "<td colspan=3 style='font-size:16px;font-weight:bold;width:30%;' align='right'>" +
                    "<b></b></td>" +
                    "\n\t\t\t\t" +
                    "<td colspan=2 style='font-size:16px;font-weight:bold;width:20%;' align='center'>" +
                    "<b>Total Credit</b></td>" +
                    "\n\t\t\t\t" +
                    "<td colspan=2 style='font-size:16px;font-weight:bold;width:20%;' align='center'>" +
                    "<b>" + totalcramt + "</b></td>" +
                    "\n\t\t\t\t" +
                    "<td colspan=3 style='font-size:16px;font-weight:bold;width:30%;' align='left'>" +
                    "<b>  </b></td>" +
                    "\n\t\t\t" +
                    "</tr>" +
                    "\n\t\t\t" +
                    "\n\t\t\t" +
                    "<tr >" +
                    "\n" +
                    "" +
                    "\t\t\t" +
                    "<td colspan=3 style='font-size:16px;font-weight:bold;width:30%;' align='right'>" +
                    "<b></b></td>" +
                    "\n\t\t\t\t" +
                    "<td colspan=2 style='font-size:16px;font-weight:bold;width:20%;' align='center'>" +
                    "<b>Difference</b></td>" +
                    "\n\t\t\t\t" +
                    "<td colspan=2 style='font-size:16px;font-weight:bold;width:20%;' align='center'>" +
                    "<b>" + (totaldramt - totalcramt) + "</b></td>" +
                    "\n\t\t\t\t" +
                    "<td colspan=3 style='font-size:16px;font-weight:bold;width:30%;' align='left'>" +
                    "<b>  </b></td>" +
                    "\n\t\t\t" +
                    "</tr>" +
                    "\n\t" +
                    "</table>" +
                    "\n" +
                    "</body>\n" +
                    "</html>"

            // Passing the joined head, body and footer starts the write, load and PDF chain.
            PrintPdfop1(head + body+footer)
        }
    }

    /**
     * Converts any value with toString before escaping, so a null prints as the text null and
     * numbers keep their default text form.
     */
    private fun htmlText(value: Any?): String {
        return TextUtils.htmlEncode(value.toString())
    }
}
