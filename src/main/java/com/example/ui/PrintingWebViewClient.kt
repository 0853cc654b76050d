/*
 * Starts a system print job once the WebView finishes loading a page. It then clears the shared
 * PdfReportGenerator.printingWebView reference, but only while it still points at this WebView.
 */
package com.example.ui

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient

class PrintingWebViewClient internal constructor(
    private val context: Context,
    private val webView: WebView,
    private val jobName: String
) : WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        // The adapter comes from the constructor's webView, not the callback's view argument, and
        // jobName names both the document and the job.
        val printAdapter = webView.createPrintDocumentAdapter(jobName)
        printManager.print(jobName, printAdapter, PrintAttributes.Builder().build())
        // The print service holds the page from here on.
        if (PdfReportGenerator.printingWebView === webView) PdfReportGenerator.printingWebView = null
    }
}
