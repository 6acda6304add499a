/*
 * Loads the current user's bills or orders from the server, shows them in a searchable list, and
 * turns a tapped entry into a printable invoice that ends up as a PDF. onCreateView wires the
 * views and calls getOrderList. A tap stores selectedorder and calls GetTransactionDetail, whose
 * success runs createpdfstring. That builds the HTML and passes it to PrintPdfop1, which writes
 * temp/orderhistroy.html and calls loadwebview to load it into webpaperview. When the page
 * finishes, the WebViewClient calls downloadpdf, which prints the WebView to a timestamped PDF and
 * opens it. Across these steps the code shares isorder, selectedorder, both item lists and
 * MainActivity.isloading, which is set true before each request and false in every callback.
 */
package com.zenvino.myorder.Fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.print.PdfView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.zenvino.myorder.APIWorker.API
import com.zenvino.myorder.APIWorker.Apiobject
import com.zenvino.myorder.Comman
import com.zenvino.myorder.MainActivity
import com.zenvino.myorder.R
import com.zenvino.myorder.SellBillListResponseClass
import com.zenvino.myorder.SellBillListResult
import com.zenvino.myorder.SellBilllistitem
import com.zenvino.myorder.TransactionDetailResponseClass
import com.zenvino.myorder.TransationDetailslistitem
import com.zenvino.myorder.TranstionDetailsListResult

import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Calendar

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the bill or order list for the current user and turns a picked entry into an HTML page,
 * then a PDF. isorder chooses between "Order" and "Sale" data and between the two titles. It is
 * set through newInstance and kept in the arguments Bundle, so a recreated fragment keeps it.
 */
class OrderHistroyFragment : Fragment() {
    /**
     * The list of bills or orders; it becomes visible once a non-empty list response has set its
     * adapter.
     */
    lateinit var lstorderlist: ListView
    /**
     * Animated loader that stays visible from view creation until a request callback hides it;
     * Retry shows it again.
     */
    lateinit var animview: ImageView
    lateinit var txtcart: TextView
    /**
     * Root container whose background marks request state: frontlable while a request is pending,
     * lightgray once a response arrives or the user cancels a failure dialog.
     */
    lateinit var lnrcitylist: LinearLayout

    /**
     * Replaced as a whole by each successful list response; the adapter is built on this same list
     * instance.
     */
    var arrorderlistitem: ArrayList<SellBilllistitem> = ArrayList()
    /**
     * Line items of selectedorder; besides one table row per item, element 0 also supplies the
     * bill-wide header, tax and total fields in createpdfstring.
     */
    var arrorderlisdetailstitem: ArrayList<TransationDetailslistitem> = ArrayList()
    /**
     * A new adapter is created for every non-empty list response and replaces the one on the
     * ListView.
     */
    var adapter: SellBillHistoryListAdapter? = null
    /**
     * Read from arguments and passed to the adapter; getOrderList and GetTransactionDetail declare
     * a local strtype that shadows this one, so this value is never sent to the server.
     */
    var strtype = ""
    var itemid = 0
    /**
     * Set only by the list's item click; GetTransactionDetail and createpdfstring read it, so
     * calling either before a tap throws UninitializedPropertyAccessException.
     */
    lateinit var selectedorder: SellBilllistitem
    lateinit var searchView: SearchView
    /**
     * Chooses the screen title, the "Order" or "Sale" request kind in both API calls, and the
     * invoice heading. onCreate restores it from arguments before onCreateView reads it.
     */
    var isorder: Boolean = false
    /**
     * Points at webpaperview only between loadwebview starting a file load and onPageFinished
     * clearing it.
     */
    private var myWebView: WebView? = null
    /**
     * The WebView that renders the generated HTML file and is handed to the PDF job as its source.
     */
    lateinit var webpaperview: WebView

    /**
     * Binds the views, picks the title, starts the list request and installs the click,
     * page-finish and search listeners; the list request is asynchronous, so its callbacks always
     * run after this method returns.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.citylistfragment, container, false)
        lnrcitylist = view.findViewById(R.id.lnrcitylist)
        // Starts light gray, but getOrderList switches it to frontlable straight away because the
        // request is pending.
        lnrcitylist.setBackgroundColor(context!!.getColor(R.color.lightgray))
        webpaperview = view.findViewById(R.id.webpaperprint)
        animview = view.findViewById(R.id.animloading)
        // The GIF keeps playing until a callback sets animview to GONE.
        Glide.with(activity!!).asGif().load(R.mipmap.loader).into(animview)
        searchView = view.findViewById(R.id.searchView)
        txtcart = view.findViewById(R.id.txtcart)
        var txttitle = view.findViewById<TextView>(R.id.txttitle)
        if (isorder == true){
            txttitle.setText("My Order History")
        }
        else{
            txttitle.setText("My Invoice")
        }

        lstorderlist = view.findViewById(R.id.lstcitylist)
        lstorderlist.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The row is taken from the adapter, not from arrorderlistitem, so the position is
                // resolved against whatever data the adapter currently exposes.
                selectedorder = parent.adapter.getItem(position) as SellBilllistitem
                GetTransactionDetail()
            }
        })
        // The cart count is read once when the view is created and is not refreshed by anything in
        // this fragment.
        txtcart.setText("" + DashboardFragment.arrcartproductlist.size)
        txtcart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                Comman.nav.navfrag(CartFragment(), activity!!)
            }

        })
        // Called after lnrcitylist and animview are bound, because its callbacks use both.
        getOrderList()

        // Every page that finishes loading in webpaperview starts a PDF job, so each loadwebview
        // call yields one PDF.
        webpaperview.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Printing waits for onPageFinished so the PDF captures the fully loaded page
                // rather than an empty or partial one.
                downloadpdf()
                myWebView = null
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Returning false lets the WebView load any navigated URL itself instead of
                // passing it to another app.
                return false
            }
        })

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // adapter is only assigned after a non-empty list arrives; until then a query
                // filters nothing. A null query throws on the !!.
                adapter?.filter(query!!)
                // Returning false means the listener has not consumed the submit, so SearchView
                // still performs its default action.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Filters on every keystroke, so the list narrows as the user types.
                adapter?.filter(newText!!)
                return false
            }
        })
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sets the activity title to "All Items" in both modes; the mode-specific heading is shown
        // in txttitle instead.
        activity!!.setTitle("All Items")

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the values newInstance stored. A bundle from newInstance(isorder) has no
        // "strtype" or "itemid", so they become "" and 0; a bundle from newInstance(type, itemId)
        // has no "isorder", so it becomes false. With no arguments at all, the fields keep their
        // defaults.
        arguments?.let { isorder = it.getBoolean("isorder"); strtype = it.getString("strtype", ""); itemid = it.getInt("itemid") }
    }

    /**
     * Writes the HTML for the picked bill to a fixed file and hands over to loadwebview. Any
     * exception along the way shows a generic retry alert, and then no page is loaded and no PDF
     * is made.
     */
    fun PrintPdfop1(selectedorder: SellBilllistitem, bodyhtml: String) {
        try {

            // This folder expression must stay identical to the one in loadwebview, which reads
            // the file back from the same place.
            var pdfFolder = File(context!!.getExternalFilesDir(Environment.getDataDirectory().absolutePath), "temp")
            if (!pdfFolder.exists()) {
                // mkdir creates only the last level; getExternalFilesDir has already created its
                // own directory, so one level is enough.
                pdfFolder.mkdir()
            }

            // The name is fixed, so each bill overwrites the previous one and only the latest HTML
            // is kept.
            var myExternalFile = File(pdfFolder, "orderhistroy.html")

            if (!myExternalFile.exists()) {
                myExternalFile.createNewFile()
            }


            // Opening without append truncates the existing file, so no content from an earlier
            // bill remains.
            var fOut = FileOutputStream(myExternalFile);
            var myOutWriter = OutputStreamWriter(fOut);

            var partyname: String = Comman.nav.partyname
            var billdate: String = selectedorder.BillDate
            var partyphoneno: String = Comman.nav.partmobileno
            var billtype: String = selectedorder.BillType
            var billno: String = selectedorder.Type
            var billamout: String = selectedorder.TotalAmount.toString()

            // The style block sets fonts, removes paragraph and list margins and declares a
            // bottom-right page counter rule for printed pages.
            var templhtml: String =
                "<html><head><style type=text/css>body { font-family: shruti,calibri;    font-size: 11pt;   } ol{margin:0px;}li::marker { font-family:calibri; font-size: 11pt; font-weight:bold} p { margin: 0px }@page {@bottom-right {content: counter(page) \" of \" counter(pages);}}</style></head><body>"
            myOutWriter.write(templhtml + bodyhtml);
            myOutWriter.write("</body></html>");
            myOutWriter.flush();
            // The writer and stream are closed before loadwebview, so the WebView reads the
            // complete file rather than a partly flushed one.
            myOutWriter.close();
            fOut.close();

            loadwebview()
        } catch (e: Exception) {

            // The alert only reports the failure; the user starts again by tapping the list item.
            AlertDialog.Builder(context!!)
                .setTitle(R.string.app_name)
                .setMessage("Somthing wrong...,Please Try Again")
                .setNegativeButton("OK", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, p1: Int) {
                        dialog!!.dismiss()
                    }


                })
                .create()
                .show()
            e.printStackTrace()
        }

    }

    /**
     * Reloads the HTML file that PrintPdfop1 just wrote, sharing the same folder expression and
     * file name.
     */
    fun loadwebview() {
        var pdfFolder = File(context!!.getExternalFilesDir(Environment.getDataDirectory().absolutePath), "temp")
        if (!pdfFolder.exists()) {
            pdfFolder.mkdir()
        }
        var strfilename = "orderhistroy.html"

        var myExternalFile = File(
            pdfFolder,
            strfilename
        )
        if (myExternalFile.exists()) {
            // FileProvider turns the file into a content URI under the authority in
            // Comman.nav.strauthority; getUriForFile throws IllegalArgumentException if the file
            // is outside the paths configured for that authority.
            var fileuri: Uri =
                FileProvider.getUriForFile(activity!!, "" + Comman.nav.strauthority, myExternalFile);
            // Wide viewport mode makes the page lay out at its own width rather than the view's,
            // and the next two flags enable file access for the page.
            webpaperview.settings.useWideViewPort = true
            webpaperview.settings.allowFileAccess = true
            webpaperview.settings.allowFileAccessFromFileURLs = true
            // Starting this load is what later triggers onPageFinished and, through it,
            // downloadpdf.
            webpaperview.loadUrl(fileuri.toString())
            myWebView = webpaperview
        } else {
            myWebView!!.loadData("<html><body><h1>No Data Exist</h1></body></html>", "html/text", "UTF-8");
        }


    }


    /**
     * Names a PDF after the current time, shows a progress dialog and prints webpaperview into
     * that file with PdfView; the dialog is dismissed in both the success and failure callbacks.
     */
    fun downloadpdf() {
        var c: Calendar = Calendar.getInstance()
        val date = c.getTime()
        val dateFormat = SimpleDateFormat("dd-MM-yyyy")
        // Gives the date part of the name in day-month-year order with dashes.
        val strgeneratedOn = dateFormat.format(date)


        val pdfFolder = File(
            context!!.getExternalFilesDir(Environment.getDataDirectory().absolutePath),
            "" + R.string.app_name + "/OrderHistroy"
        )
        if (!pdfFolder.exists()) {
            // mkdirs creates every missing level of this nested path, unlike the single mkdir used
            // for the temp folder.
            pdfFolder.mkdirs()

        }
        // Hours, minutes and seconds come from the Date getters without zero padding, so a job at
        // 9:05:07 gets a name ending "_9_5_7.pdf". Two jobs in the same second get the same name.
        val generatedOn = strgeneratedOn + "_" + date.hours + "_" + date.minutes + "_" + date.seconds
        var strfilename = generatedOn + ".pdf"
        val myExternalFile = File(
            pdfFolder,
            strfilename
        )
        val myMessageDialog = ProgressDialog(context!!)
        myMessageDialog.setMessage("Please wait")
        myMessageDialog.show()
        // The job reads whatever webpaperview currently shows, so it must run only after the page
        // load has finished.
        PdfView.createWebPdfJob(activity as Activity, webpaperview, myExternalFile, strfilename, object : PdfView.Callback {
            override fun success(path: String?) {
                myMessageDialog.dismiss()
                // Opens the PDF at the path the success callback reports.
                PdfView.openPdfFile(activity as Activity, path)
            }

            override fun failure() {
                myMessageDialog.dismiss()
                // On failure only a toast appears; the HTML file stays, and tapping the bill again
                // rebuilds it and retries.
                Toast.makeText(activity!!, "Please Try Again", Toast.LENGTH_LONG).show()
            }
        })
    }


    /**
     * Asks the server for the bill list of one party or user and of one kind, then shows it or
     * reports why it could not.
     */
    fun getOrderList() {
        MainActivity.isloading = true

        var strids: String = ""
        // Admin and SalesMan accounts query by Comman.nav.partyid; every other usertype, including
        // an empty one, queries by Comman.nav.userid. The comparison is exact and case-sensitive.
        if (Comman.nav.usertype.equals("Admin") || Comman.nav.usertype.equals("SalesMan")) {
            strids = Comman.nav.partyid
        } else {
            strids = Comman.nav.userid
        }
        // This local shadows the property strtype; only "Order" or "Sale" is sent, chosen by
        // isorder.
        var strtype: String = ""
        if (isorder == true) {
            strtype = "Order"
        } else {
            strtype = "Sale"
        }
        lnrcitylist.setBackgroundColor(context!!.getColor(R.color.frontlable))
        val apiInteface: API = Apiobject.getApi()
        val listcall: Call<SellBillListResponseClass> = apiInteface.GetSellBillList(
            API.SellBillListParameter(strids, strtype)
        )
        // enqueue returns at once; Retrofit delivers onFailure or onResponse later on the Android
        // main thread, where touching views is allowed.
        listcall.enqueue(object : Callback<SellBillListResponseClass> {
            override fun onFailure(call: Call<SellBillListResponseClass>, t: Throwable) {
                MainActivity.isloading = false
                if (!isAdded) return
                animview.visibility = View.GONE
                var strTitle: String = ""
                var strmessage: String = ""
                // A reply that arrives after the fragment has left its activity is dropped.
                if (!MainActivity.isNetworkAvailable(context!!)) {
                    strTitle = "No Internet Found"
                    strmessage = "Please Check Your Internet Connection......,"
                } else {
                    strTitle = "Something Wrong"
                    strmessage = "Server Not Found"
                }

                // Retry repeats the whole request with the loader shown again and places no limit
                // on repeats; Cancel only restores the light gray background and leaves the list
                // as it was.
                AlertDialog.Builder(context!!)
                    .setTitle(strTitle)
                    .setMessage(strmessage)
                    .setPositiveButton("Retry", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, p1: Int) {
                            dialog!!.dismiss()
                            lnrcitylist.setBackgroundColor(context!!.getColor(R.color.frontlable))
                            animview.visibility = View.VISIBLE
                            getOrderList()
                        }
                    })
                    .setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, p1: Int) {
                            lnrcitylist.setBackgroundColor(context!!.getColor(R.color.lightgray))
                            dialog!!.dismiss()
                        }
                    })
                    .create()
                    .show()
            }

            override fun onResponse(call: Call<SellBillListResponseClass>, response: Response<SellBillListResponseClass>) {
                // The loading flag is cleared before the isAdded check, so it is reset even when
                // the reply is dropped.
                MainActivity.isloading = false
                if (!isAdded) return
                if (response.isSuccessful) {
                    lnrcitylist.setBackgroundColor(context!!.getColor(R.color.lightgray))
                    // A successful response that carries no body throws NullPointerException here.
                    var sellhistrolist: SellBillListResponseClass = response.body()!!
                    var historylist: SellBillListResult = sellhistrolist.GetSellBillListResult
                    // The cast succeeds only when the parsed List is an ArrayList; any other List
                    // implementation throws ClassCastException.
                    arrorderlistitem = historylist.List as ArrayList<SellBilllistitem>

                    // On an empty list the ListView keeps its previous adapter, so rows from an
                    // earlier load stay on screen.
                    if (arrorderlistitem != null && arrorderlistitem.size > 0) {
                        // The adapter receives the property strtype from arguments, not the local
                        // "Order"/"Sale", together with this fragment.
                        adapter = SellBillHistoryListAdapter(
                            context!!,
                            arrorderlistitem,
                            this@OrderHistroyFragment.strtype,
                            this@OrderHistroyFragment
                        )
                        lstorderlist.adapter = adapter
                        lstorderlist.deferNotifyDataSetChanged()
                        animview.visibility = View.GONE
                        lstorderlist.visibility = View.VISIBLE
                    } else {

                        val msg = historylist.Response.Message
                        animview.visibility = View.GONE
                        // An empty server message falls back to the generic text, so the user
                        // always sees a toast.
                        if (msg.length > 0)
                            Toast.makeText(context!!, msg, Toast.LENGTH_LONG).show()
                        else
                            Toast.makeText(context!!, "Somthing Wrong..,Please try again.", Toast.LENGTH_LONG).show()
                    }
                } else {
                    // Covers non-2xx replies; the background stays frontlable because only the
                    // success branch restores it.
                    animview.visibility = View.GONE
                    Toast.makeText(context!!, "Somthing Wrong..,Please try again.", Toast.LENGTH_LONG).show()
                }

            }
        })
    }

    /**
     * Fetches the line items of selectedorder, using the same "Order"/"Sale" choice as the list
     * request, and on success builds the invoice.
     */
    fun GetTransactionDetail() {
        MainActivity.isloading = true
        var strtype: String = ""
        if (isorder == true) {
            strtype = "Order"
        } else {
            strtype = "Sale"
        }
        lnrcitylist.setBackgroundColor(context!!.getColor(R.color.frontlable))
        val apiInteface: API = Apiobject.getApi()
        // The bill is identified by its number, date, BillType and Type fields plus the kind;
        // Billno is converted with toInt, which throws NumberFormatException for text that is not
        // an integer.
        val listcall: Call<TransactionDetailResponseClass> = apiInteface.GetTransactionDetail(
            API.GetTransactionDetailParameter(
                selectedorder.Billno.toInt(),
                selectedorder.BillDate,
                selectedorder.BillType,
                selectedorder.Type,
                strtype
            )
        )
        listcall.enqueue(object : Callback<TransactionDetailResponseClass> {
            override fun onFailure(call: Call<TransactionDetailResponseClass>, t: Throwable) {
                MainActivity.isloading = false
                if (!isAdded) return
                animview.visibility = View.GONE
                var strTitle: String = ""
                var strmessage: String = ""
                if (!MainActivity.isNetworkAvailable(context!!)) {
                    strTitle = "No Internet Found"
                    strmessage = "Please Check Your Internet Connection......,"
                } else {
                    strTitle = "Something Wrong"
                    strmessage = "Server Not Found"
                }

                AlertDialog.Builder(context!!)
                    .setTitle(strTitle)
                    .setMessage(strmessage)
                    .setPositiveButton("Retry", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, p1: Int) {
                            dialog!!.dismiss()
                            lnrcitylist.setBackgroundColor(context!!.getColor(R.color.frontlable))
                            animview.visibility = View.VISIBLE
                            GetTransactionDetail()
                        }
                    })
                    .setNegativeButton("Cancel", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, p1: Int) {
                            lnrcitylist.setBackgroundColor(context!!.getColor(R.color.lightgray))
                            dialog!!.dismiss()
                        }
                    })
                    .create()
                    .show()
            }

            override fun onResponse(call: Call<TransactionDetailResponseClass>, response: Response<TransactionDetailResponseClass>) {
                // Unlike the list request, the flag is cleared inside the early return and again
                // after the background change; either way it ends false.
                if (!isAdded) { MainActivity.isloading = false; return }
                // The background is restored before the success check, so every outcome of this
                // request ends light gray.
                lnrcitylist.setBackgroundColor(context!!.getColor(R.color.lightgray))
                MainActivity.isloading = false
                if (response.isSuccessful) {

                    var detailresponse: TransactionDetailResponseClass =
                        response.body()!!
                    var detailresult: TranstionDetailsListResult =
                        detailresponse.GetTransactionDetailResult
                    // Same cast rule as the bill list: the parsed List must be an ArrayList.
                    arrorderlisdetailstitem = detailresult.List as ArrayList<TransationDetailslistitem>

                    if (arrorderlisdetailstitem != null && arrorderlisdetailstitem.size > 0) {
                        // createpdfstring returns once the HTML file is written and the WebView
                        // load has started; the PDF appears later, through onPageFinished.
                        createpdfstring()
                        animview.visibility = View.GONE
                        lstorderlist.visibility = View.VISIBLE
                    } else {

                        // Here the message comes from detailresult.Message, whereas the list
                        // request reads historylist.Response.Message.
                        val msg = detailresult.Message
                        animview.visibility = View.GONE
                        if (msg.length > 0)
                            Toast.makeText(context!!, msg, Toast.LENGTH_LONG).show()
                        else
                            Toast.makeText(context!!, "Somthing Wrong..,Please try again.", Toast.LENGTH_LONG).show()
                    }
                } else {
                    animview.visibility = View.GONE
                    Toast.makeText(context!!, "Somthing Wrong..,Please try again.", Toast.LENGTH_LONG).show()
                }

            }
        })
    }

    /**
     * Builds the invoice HTML: a heading chosen by mode, header rows from item 0 and
     * Comman.nav.loginresult, one row per line item, a totals row and summary rows. The result
     * goes to PrintPdfop1.
     */
    fun createpdfstring() {
        var strheading: String = ""
        var strordr: String = ""
        var bodyhtml: String = ""


        // Orders always get "Order Form / Estimate"; for sales the heading follows
        // online_connection, and any value other than the three listed leaves it empty.
        if (isorder == true) {
            strheading = "Order Form / Estimate"
        } else {
            if (Comman.nav.online_connection.equals("Registered - Regular")) {
                strheading = "TAX Invoice"

            } else if (Comman.nav.online_connection.equals("Registered - Composition")) {
                strheading = "Bill of Supply"
            } else if (Comman.nav.online_connection.equals("Unregistered")) {
                strheading = "Estimate"
            }

        }





        // With no items nothing is built, so no file is written and no PDF is produced.
        if (this.arrorderlisdetailstitem.size > 0) {
            // Every server or login value passes through htmlText, so characters such as <, & and
            // quotes show as text instead of breaking the markup.
            strordr =
                "<html><head><style type=text/css>body { font-family: shruti,calibri;    font-size: 11pt;   } ol{margin:0px;}li::marker { font-family:calibri; font-size: 11pt; font-weight:bold} p { margin: 0px }@page {@bottom-right {content: counter(page) \" of \" counter(pages);}}</style>\n" +
                        "<table width='100%'>\n" +
                        "\t<tr>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:33%;' align='left'><b>" + htmlText(arrorderlisdetailstitem.get(0).CASHDEBITMEMO) + "</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:34%;' align='center'><b></b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:33%;' align='right'><b>Duplicate</b></td>\n" +
                        "\t</tr>\n" +
                        "\t<tr>\n" +
                        "\t\t<td align='center' style='font-size:22px;font-weight:bold' colspan=3>" + htmlText(Comman.nav.loginresult.Companyname) + "</td>\n" +
                        "\t</tr>\n" +
                        "\t<tr>\n" +
                        "\t\t<td align='center' style='font-size:22px;font-weight:bold' colspan=3>" + htmlText(Comman.nav.loginresult.Productdesc) + "</td>\n" +
                        "\t</tr>\n" +
                        "\t</table>\n" +
                        "\t<hr style='border: 1px solid black;'/>\n" +
                        "\t<table width='100%'>\n" +
                        "\t<tr>\n" +
                        "\t\t<td align='center' style='font-size:18px;font-weight:bold' colspan=3>" + htmlText(Comman.nav.loginresult.Address) + " " + htmlText(Comman.nav.loginresult.Address2) + " " + htmlText(Comman.nav.loginresult.City) + " " + htmlText(Comman.nav.loginresult.Pincode) + " " + htmlText(Comman.nav.loginresult.Statename) + " </td>\n" +
                        "\t</tr>\n" +
                        "\t<tr>\n" +
                        "\t\t<td align='center' style='font-size:18px;font-weight:bold' colspan=3>" + htmlText(Comman.nav.loginresult.Contactno) + "</td>\n" +
                        "\t</tr>\n" +
                        "\t<tr>\t\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:33%;' align='left'><b>" + strheading + "</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:34%;' align='center'><b></b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:33%;' align='right'><b>" + htmlText(Comman.nav.loginresult.Vattinno) + "</b></td>\n" +
                        "\t</tr>\n" +
                        "</table>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\n" +
                        "<table width='100%' style='border: 1px solid black;'>\n" +
                        "\n" +
                        "\t<tr >\n" +
                        "\t\t<td style='font-size:20px;font-weight:bold;width:70%;' align='left'><b>To. \n" + htmlText(arrorderlisdetailstitem.get(0).SALE_PARTY_NAME) + "</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:15%;border: 1px solid black;' align='center'><b>Invoice No</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:15%;border: 1px solid black;' align='center'><b>" + htmlText(arrorderlisdetailstitem.get(0).BILL_SERIES) + "/" + htmlText(arrorderlisdetailstitem.get(0).BILL_NO) + "</b></td>\n" +
                        "\t</tr>\n" +
                        "\t\n" +
                        "\t<tr >\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:70%;' align='left'><b> BHAVNAGAR. Gujarat[24]\n</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:15%;border: 1px solid black;' align='center'><b>Date</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:15%;border: 1px solid black;' align='center'><b>" + htmlText(arrorderlisdetailstitem.get(0).BILL_DATE) + "</b></td>\n" +
                        "\t</tr>\n" +
                        "\t\n" +
                        "\t<tr >\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:70%;' align='left'><b>  GSTIN/PAN: " + htmlText(arrorderlisdetailstitem.get(0).GSTIN) + " Contact No.: 0\n</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:15%;border: 1px solid black;' align='center'><b>State Code</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:15%;border: 1px solid black;' align='center'><b>24</b></td>\n" +
                        "\t</tr>\n" +
                        "\t</table>\n" +
                        "\t\n" +
                        "\t<table width='100%'>\n" +
                        "\t\n" +
                        "\t\n" +
                        "\t<tr >\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:5%;border: 1px solid black;' align='left'><b>  Sr No</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:35%;border: 1px solid black;' align='center'><b>Particulars</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;' align='center'><b>HSN/S AC</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;' align='center'><b>Qty\n</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;' align='center'><b>Unit</b></td>\n" +
                        "\t\t\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;' align='center'><b>Rate</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:5%;border: 1px solid black;' align='center'><b>GST(%)</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;' align='center'><b>Disc(%)</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:5%;border: 1px solid black;' align='center'><b>Total Amount</b></td>\n" +
                        "\t</tr>\n"

            // srcount numbers the rows from 1; the two totals add up every line item.
            var srcount: Int = 0
            var TotalQty: Double = 0.0
            var TotalAmount:Double = 0.0
            for (detailitem: TransationDetailslistitem in arrorderlisdetailstitem) {
                // Incremented before the row is written, so the first row shows 1.
                srcount = srcount + 1

                // Each value is added to a Double total, which is then printed by toString with no
                // fixed decimals, such as "12.0". A QTY or TOTAL_AMOUNT that is not a number throws
                // NumberFormatException.
                TotalQty = TotalQty + detailitem.QTY.toDouble()

                // Lines with QTY "2" and "3.5" and TOTAL_AMOUNT "100" and "250.50" give TotalQty
                // 5.5 and TotalAmount 350.5. This total is separate from NETAMOUNT, which is
                // printed as Grand Total.
                TotalAmount = TotalAmount + detailitem.TOTAL_AMOUNT.toDouble()
                strordr = strordr + "\t<tr >\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:5%;border: 1px solid black;' align='left'><b> " + srcount + "</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:35%;border: 1px solid black;' align='center'><b>" + htmlText(detailitem.ITEM_NAME) + "</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;' align='center'><b>" + htmlText(detailitem.HSNCODE) + "</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;' align='center'><b>" + htmlText(detailitem.QTY) + "</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;' align='center'><b>" + htmlText(detailitem.UNIT) + "</b></td>\n" +
                        "\t\t\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + htmlText(detailitem.RATE) + "</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:5%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + htmlText(detailitem.GSTRATE) + "</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + htmlText(detailitem.DISC) + "</b></td>\n" +
                        "\t\t<td style='font-size:16px;font-weight:bold;width:5%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + htmlText(detailitem.TOTAL_AMOUNT) + "</b></td>\n" +
                        "\t</tr>\n"


            }
            // Only the quantity and amount totals and the amount in words are computed here;
            // taxable value, taxes, round-off and net amount are printed from item 0 exactly as
            // the server sent them. For the words, NETAMOUNT is rounded to a Long, e.g. 1234.5
            // becomes 1235, giving "One Thousand Two Hundred Thirty Five". A negative net amount
            // rounds to a negative number, which inWords uses as an index and throws.
            strordr = strordr + "\t<tr >\n" +
                    "\t\t<td style='font-size:16px;font-weight:bold;width:5%;border: 1px solid black;' align='left'><b> </b></td>\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:35%;' align='right'><b></b>Total</td>\n" +
                    "\t\t\n" +
                    "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;' align='center'><b>" + TotalQty + "</b></td>\n" +
                    "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;' align='center'><b></b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b></b></td>\n" +
                    "\t\t<td style='font-size:16px;font-weight:bold;width:5%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b></b></td>\n" +
                    "\t\t<td style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b></b></td>\n" +
                    "\t\t<td style='font-size:16px;font-weight:bold;width:5%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + TotalAmount + "</b></td>\n" +
                    "\t</tr>\n" +
                    "\t\n" +
                    "\t<tr >\n" +
                    "\t\t<td colspan=5 style='font-size:16px;font-weight:bold;width:60%;border: 1px solid black;' align='left'><b>Note: . Checked By:</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>Taxable Value</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + htmlText(arrorderlisdetailstitem.get(0).TAXABLEVALUE) + "</b></td>\n" +
                    "\t\t\n" +
                    "\t</tr>\n" +
                    "\t\n" +
                    "\t<tr >\n" +
                    "\t\t<td colspan=5 style='font-size:16px;font-weight:bold;width:60%;border: 1px solid black;' align='left'><b>Rs. " + inWords(Math.round(arrorderlisdetailstitem.get(0).NETAMOUNT.toDouble())) + " Only</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>+ CGST</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + htmlText(arrorderlisdetailstitem.get(0).CGST) + "</b></td>\n" +
                    "\t\t\n" +
                    "\t</tr>\n" +
                    "\t<tr >\n" +
                    "\t\t<td colspan=5 style='font-size:16px;font-weight:bold;width:60%;border: 1px solid black;' align='left'><b>Transport: " + htmlText(arrorderlisdetailstitem.get(0).TRANSPORT_NAME) + " L.R. No. :" + htmlText(arrorderlisdetailstitem.get(0).LRNO) + "</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>+ SGST</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + htmlText(arrorderlisdetailstitem.get(0).SGST) + "</b></td>\n" +
                    "\t\t\n" +
                    "\t</tr>\n" +
                    "\t<tr >\n" +
                    "\t\t<td colspan=5 style='font-size:16px;font-weight:bold;width:60%;border: 1px solid black;' align='left'><b>Total Dagina: " + htmlText(arrorderlisdetailstitem.get(0).TOTAL_DAGINA) + " Agent. :</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>+ IGST </b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + htmlText(arrorderlisdetailstitem.get(0).IGST) + "</b></td>\n" +
                    "\t\t\n" +
                    "\t</tr>\n" +
                    "\t<tr >\n" +
                    "\t\t<td colspan=5 style='font-size:16px;font-weight:bold;width:60%;border: 1px solid black;' align='left'><b>" + htmlText(Comman.nav.loginresult.bankname) + "</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>(-) Discount (0%)</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>0</b></td>\n" +
                    "\t\t\n" +
                    "\t</tr>\n" +
                    "\t<tr >\n" +
                    "\t\t<td colspan=5 style='font-size:16px;font-weight:bold;width:60%;border: 1px solid black;' align='left'><b>" + htmlText(Comman.nav.loginresult.ifsc) + "</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>+/- Other Charges</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + htmlText(arrorderlisdetailstitem.get(0).MAJURI) + "</b></td>\n" +
                    "\t\t\n" +
                    "\t</tr>\n" +
                    "\t<tr >\n" +
                    "\t\t<td colspan=5 style='font-size:16px;font-weight:bold;width:60%;border: 1px solid black;' align='left'><b></b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>Round Off</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + htmlText(arrorderlisdetailstitem.get(0).ROUNDOFF) + "</b></td>\n" +
                    "\t\t\n" +
                    "\t</tr>\n" +
                    "\t<tr >\n" +
                    "\t\t<td colspan=5 style='font-size:16px;font-weight:bold;width:60%;border: 1px solid black;' align='left'><b></b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>Grand Total</b></td>\n" +
                    "\t\t\n" +
                    "\t\t<td colspan=2 style='font-size:16px;font-weight:bold;width:10%;border: 1px solid black;margin:0px;padding:0px;' align='center'><b>" + htmlText(arrorderlisdetailstitem.get(0).NETAMOUNT) + "</b></td>\n" +
                    "\t\t\n" +
                    "\t</tr>\n" +
                    "\t\n" +
                    "\t</table>\n" +
                    "\t\n" +
                    "\t<table style='width:100%;' >\n" +
                    "\t\t<tr>\n" +
                    "\t\t\t<td style='font-size:16px;font-weight:bold;width:60%;' align='left'></td>\n" +
                    "\t\t\t<td style='font-size:16px;font-weight:bold;width:40%;' align='right'>For," + htmlText(Comman.nav.loginresult.Companyname) + "</td>\n" +
                    "\t\t</tr>\n" +
                    "\t\t<tr>\n" +
                    "\t\t\t<td style='font-size:16px;font-weight:bold;width:60%;' align='left'>\n" + htmlText(Comman.nav.loginresult.Terms) + "</td>\n" +
                    "\t\t\t<td style='font-size:16px;font-weight:bold;width:40%;' align='right'></td>\n" +
                    "\t\t</tr>\n" +
                    "\t\t<tr>\n" +
                    "\t\t\t<td style='font-size:16px;font-weight:bold;width:60%;' align='left'></td>\n" +
                    "\t\t\t<td style='font-size:16px;font-weight:bold;width:40%;' align='right'>Authirised Signatory</td>\n" +
                    "\t\t</tr>\n" +
                    "\t</table>\n" +
                    "</body>\n" +
                    "</html>"
            // The finished page is handed over together with the bill it was built for.
            bodyhtml = strordr
            PrintPdfop1(selectedorder, bodyhtml)
        }

    }

    /**
     * Spells a whole rupee amount in words with Indian grouping, e.g. 125000 gives "One Lakh Twenty
     * Five Thousand".
     */
    private fun inWords(n: Long): String {
        // Covers 0 through 19 directly, because those words do not follow the tens pattern.
        val ones = arrayOf("Zero", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten", "Eleven",
            "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen")
        // Index 0 and 1 are empty because values below 20 never reach the tens branch.
        val tens = arrayOf("", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety")
        // Spells the quotient recursively, adds the unit name, then the remainder only when it is
        // not zero: 105 gives "One Hundred Five", and 2000 gives "Two Thousand".
        fun part(n: Long, d: Long, name: String) = inWords(n / d) + " " + name + if (n % d > 0) " " + inWords(n % d) else ""
        return when {
            // "Zero" appears only when n itself is 0, because part never recurses on a zero
            // quotient or remainder.
            n < 20 -> ones[n.toInt()]
            n < 100 -> tens[(n / 10).toInt()] + if (n % 10 > 0) " " + ones[(n % 10).toInt()] else ""
            n < 1000 -> part(n, 100, "Hundred")
            n < 100000 -> part(n, 1000, "Thousand")
            // Lakh covers 100000 up to 9999999; larger values fall through to Crore, whose
            // quotient is spelled recursively, so 250000000 gives "Twenty Five Crore".
            n < 10000000 -> part(n, 100000, "Lakh")
            else -> part(n, 10000000, "Crore")
        }
    }

    /**
     * A null value becomes the text "null" through toString and is printed as such; htmlEncode
     * then escapes the HTML special characters.
     */
    private fun htmlText(value: Any?): String {
        return TextUtils.htmlEncode(value.toString())
    }

    companion object {

        /**
         * isorder is set on the instance and in arguments, so a fragment the system recreates keeps
         * it.
         */
        fun newInstance(isorder:Boolean) =
            OrderHistroyFragment().apply {
                this.isorder = isorder
                arguments = Bundle().apply {
                    putBoolean("isorder", isorder)
                }
            }

        /**
         * This overload leaves isorder false. type becomes the property strtype that is passed on
         * to the adapter; both values are kept in arguments too.
         */
        fun newInstance(type: String, itemId: Int) = OrderHistroyFragment().apply {
            this.strtype = type
            this.itemid = itemId
            arguments = Bundle().apply {
                putString("strtype", type)
                putInt("itemid", itemId)
            }
        }
    }
}
