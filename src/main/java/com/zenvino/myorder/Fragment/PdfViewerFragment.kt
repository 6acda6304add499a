/*
 * Inflates the PDF viewer layout and binds its progress bar, no-data image, share button, WebView
 * and PDFView to fields. It loads no document and installs no listeners. Its only other step sets
 * the activity title once the view exists.
 */
package com.zenvino.myorder.Fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.fragment.app.Fragment

import com.zenvino.myorder.R
import com.github.barteksc.pdfviewer.PDFView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class PdfViewerFragment : Fragment(){

    /**
     * These lateinit fields are assigned only in onCreateView, so reading one before the view is
     * created throws UninitializedPropertyAccessException.
     */
    lateinit var progressbar:ProgressBar
    lateinit var imgnodata:ImageView
    lateinit var fabsharepdf:FloatingActionButton
    lateinit var webpdfviewer:WebView

    lateinit var mypdfviewer:PDFView


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view  = inflater.inflate(R.layout.pdf_viewer, container, false)

        progressbar=   view.findViewById(R.id.progressbar)
        imgnodata =  view.findViewById(R.id.imgnodata)
        fabsharepdf=   view.findViewById(R.id.fabsharepdf)
        webpdfviewer= view.findViewById(R.id.webpdfviewer)
        mypdfviewer= view.findViewById(R.id.mypdfviewer)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The title is set again every time the view is created, replacing whatever the previous
        // screen set.
        activity!!.title="Login"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
}
