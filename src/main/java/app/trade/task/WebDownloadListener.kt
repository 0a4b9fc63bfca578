/*
 * Opens every download that a WebView starts as a view of its URL in whatever app handles it; the
 * user agent, disposition, MIME type and length are ignored.
 */
package app.trade.task

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.DownloadListener

/**
 * Hands a download that a page starts to the browser.
 */
class WebDownloadListener(private val context: Context) : DownloadListener {
    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
