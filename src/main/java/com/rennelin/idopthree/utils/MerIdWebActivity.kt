/*
 * Hosts a web page in a WebView with an optional timed ad overlay, a configurable status bar and
 * title bar, and native helpers the page can call back into. onCreate reads the launch extras,
 * sets up the ad, the WebView clients, the JS bridge and the settings, then loads the url. Results
 * from other activities return through onActivityResult: a file-chooser uri goes to the chrome
 * client's filePathCallback, a gallery image is re-encoded and passed as Base64 to the JS function
 * named in mCallbackMethodName, a Google sign-in result leads to loginWithAccount, and a payment
 * response is shown as a toast. WebClient clears mCallbackMethodName and callbackType on every
 * page start, so a page must register them again after each navigation.
 */
package com.rennelin.idopthree.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.rennelin.idopthree.R
import com.rennelin.idopthree.utils.dayemodel.ServiceLoginBean
import com.rennelin.idopthree.utils.yuapi.ZarrancApiWrapper

import app.trade.task.CountdownTask
import app.trade.task.WebDownloadListener
import app.trade.task.WebJsBridge
import app.trade.net.LoginApi

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MerIdWebActivity : AppCompatActivity() {
    lateinit var titleString: String // 标题
    lateinit var mPageUrl: String // 页面 url
    /**
     * Only the exact value "black" turns on dark status bar icons; any other non-blank value
     * clears that flag, and onCreate defaults it to "black".
     */
    lateinit var statusBarTypefaceColor: String // 透明状态栏: 前景颜色; 黑色、白色
    lateinit var statusBarColor: String // 透明状态栏: 背景颜色; 透明、其它颜色如: #0000FF

    private var hasTitleBar = true // 是否显示标题栏

    private var adImage = "" // 广告图片
    private var adUrl = "" // 广告链接
    private var adTime = 5 // 广告显示时长
    private var adTimer: ScheduledExecutorService? = null // 广告倒计时, 页面销毁时关闭

    lateinit var mCallbackMethodName: String // 需要回调到 web 的方法名
    /**
     * When this is 1 and the WebView can go back, onBackPressed calls mCallbackMethodName() in the
     * page instead of going back.
     */
    var callbackType = 0 // 处理后回调的类型; 0-没有回调; 1-可以回退页面的回调

    /**
     * When true, the picked image reaches the page as a data URI string; when false, as bare
     * Base64.
     */
    var useDataUri = true // 是否使用 data uri 格式的图片数据

    /**
     * onCreate stores a WeakReference to this activity in activityRef, and onActivityResult casts
     * it back to MerIdWebActivity, so results rely on onCreate having run.
     */
    var chromeClient: FkWebChromeClient = ProgressChromeClient()

    /**
     * Serves both as the Retrofit base url in loginWithAccount and as the url the login cookies
     * are set for; when it is empty, no cookies are written.
     */
    var serviceUrl = "" // 登录接口及写入 cookie 的地址
    var loginSign = "" // 登录签名

    val paytmPackage = "net.one97.paytm"
    /**
     * Matched in onActivityResult, where the "response" extra is read as JSON.
     */
    val paytmRequestCode = 520
    val paytmPaymentUrl = "https://securegw.paytm.in/theia/api/v1/showPaymentPage"

    // 布局中的控件
    val webView: WebView get() = findViewById(R.id.webView)
    /**
     * Each getter calls findViewById on every access, so these views are only usable after
     * setContentView in onCreate.
     */
    val idWebAppBar: IdAppBar get() = findViewById(R.id.idWebAppBar)
    val adContainerCl: View get() = findViewById(R.id.adContainerCl)
    val adIv: ImageView get() = findViewById(R.id.adIv)
    val skipTv: TextView get() = findViewById(R.id.skipTv)
    val webBgIv: ImageView get() = findViewById(R.id.webBgIv)

    /**
     * For example, key "token1" and value "abc" give token1="abc";expires=1; path=/, and a null
     * value is written as the text null inside the quotes.
     */
    private fun buildCookie(key: String, value: String?): String {
        return "$key=\"$value\";expires=1; path=/"
    }

    /**
     * Chooser and gallery results are handled only for RESULT_OK, while any cancel clears the
     * pending file callback; sign-in and payment results are then checked whatever the result
     * code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val webChromeClient = chromeClient
        // Provides the callback name, the data URI flag and the WebView used when an image is sent
        // back to the page.
        val chromeRefActivity = webChromeClient.activityRef?.get() as MerIdWebActivity
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Passes the single chosen uri to the WebView's file chooser, or null when the
                // result has no data.
                221 -> {
                    if (webChromeClient.filePathCallback != null) {
                        val uri = data?.data
                        webChromeClient.filePathCallback!!.onReceiveValue(uri?.let { arrayOf(it) })
                        // Cleared so the next chooser can install a new callback, since each one
                        // is answered once.
                        webChromeClient.filePathCallback = null
                    }
                }
                1144 -> {
                    // 选择相册照片
                    val uri = data?.data
                    var imagePath: String? = null
                    if (uri != null) {
                        val refActivity = webChromeClient.activityRef?.get() as MerIdWebActivity
                        if (DocumentsContract.isDocumentUri(webChromeClient.activityRef?.get(), uri)) { // 如果是document类型的Uri,则通过documentID处理
                            val docId = DocumentsContract.getDocumentId(uri)
                            imagePath = when (uri.authority) {
                                "com.android.providers.downloads.documents" -> { // downloads
                                    val docLongId = docId.toLongOrNull() // 较新系统的 id 不一定是数字: "raw:" 后面是文件路径
                                    if (docLongId == null) docId.substringAfter("raw:", "") else {
                                        val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), docLongId)
                                        refActivity.getImagePath(contentUri, null)
                                    }
                                }
                                "com.android.providers.media.documents" -> { // external storage
                                    // For example, docId "image:57" gives id "57" and the
                                    // selection "_id=57" against the external images table.
                                    val id = docId.split(":").toTypedArray()[1] // 解析出数字格式的id
                                    val selection = MediaStore.Images.Media._ID + "=" + id
                                    refActivity.getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
                                }
                                else -> null
                            }
                        } else if ("content".equals(uri.scheme, ignoreCase = true)) { // 如果是content类型的Uri
                            imagePath = refActivity.getImagePath(uri, null)
                        } else if ("file".equals(uri.scheme, ignoreCase = true)) { // 如果是file类型的Uri, 直接获取图片对应的路径
                            imagePath = uri.path
                        }
                    }
                    // A null or blank path, from an unknown authority or a missing _data column,
                    // sends nothing to the page.
                    if (imagePath.isNullOrBlank() == false) {
                        val imgFile = File(imagePath)
                        var fileIs: FileInputStream? = null
                        try { // 创建FileInputStream对象
                            // If the file cannot be opened, fileIs stays null, the bitmap is null
                            // and no callback runs.
                            fileIs = FileInputStream(imgFile)
                        } catch (ex: FileNotFoundException) {
                            ex.printStackTrace()
                        }
                        val bitmap = fileIs?.use { BitmapFactory.decodeStream(it) } // 创建Bitmap对象, 读完关闭文件
                        if (bitmap != null) { // 文件打不开或不是图片时为 null
                            val baos = ByteArrayOutputStream() // 创建字节流数组
                            // Quality 100 re-encodes the image as JPEG whatever its source format.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos) // 压缩Bitmap到输出流中
                            val baosBytes = baos.toByteArray()
                            // NO_WRAP keeps the Base64 text on one line, so it can sit inside the
                            // single-quoted JS string literal built below.
                            val base64 = Base64.encodeToString(baosBytes, Base64.NO_WRAP) // 转为Base64字符串可用
                            if (!TextUtils.isEmpty(chromeRefActivity.mCallbackMethodName)) {
                                // For example, with the name onImg and useDataUri true, this
                                // yields onImg('data:image/png;base64,...').
                                val callRestMethodStr = chromeRefActivity.mCallbackMethodName + "('" + (if (chromeRefActivity.useDataUri) "data:image/png;base64,$base64" else base64) + "'" + ")"
                                chromeRefActivity.webView.evaluateJavascript("javascript:$callRestMethodStr", null)
                            }
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // Passing null tells the WebView the chooser closed with nothing picked; this runs for
            // any cancelled request code.
            webChromeClient.filePathCallback?.onReceiveValue(null)
            webChromeClient.filePathCallback = null
        }
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            412 -> {
                // google 登录
                val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    val account = task.getResult(ApiException::class.java)
                    loginWithAccount(account)
                } catch (err: Exception) {
                    err.printStackTrace()
                }
            }
        }
        // For example, STATUS "TXN_SUCCESS" shows the toast "SUCCESS"; no data parses as "{}" and
        // shows nothing, and malformed JSON is ignored.
        if (requestCode == paytmRequestCode) {
            val result = data?.getStringExtra("response")
            try {
                val resultJson = result ?: "{}"
                val jsonResult = JSONObject(resultJson)
                val status = jsonResult.optString("STATUS", "")
                if (!status.isBlank()) {
                    val msg = status.replace("TXN_", "")
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                }
            } catch (err: Exception) {

            }
        }
    }

    // 获取图片
    fun getImagePath(uri: Uri?, selection: String?): String {
        // Returns "" for a null uri, an empty result, or a provider without a _data column;
        // otherwise the _data value of the first row.
        if (uri == null) return ""
        var path = ""
        val cursor = this.contentResolver.query(uri, null, selection, null, null)
        cursor?.use { // 出错时也会关闭
            if (cursor.moveToFirst()) {
                val column = "_data"
                val index = cursor.getColumnIndex(column) // 提供者可能没有这一列
                if (index >= 0) path = cursor.getString(index)
            }
        }
        return path
    }

    // 使用 google 账号登录，成功后写入 cookie 并加载返回的页面
    fun loginWithAccount(account: GoogleSignInAccount?) {
        // Nothing is sent when the account is null; otherwise the request is queued asynchronously
        // and its reply is handled in the callback below.
        if (account != null) {
            val loginApi = ZarrancApiWrapper.instance.getRetrofit(serviceUrl).create(LoginApi::class.java)
            val params: MutableMap<String, Any> = HashMap()
            params["id"] = account.id ?: ""
            params["name"] = account.displayName ?: ""
            params["email"] = account.email ?: ""
            params["sign"] = this.loginSign
            // Sent as "type" 1, alongside the account fields and loginSign as "sign".
            params["type"] = 1
            loginApi?.requestLogin(params)?.enqueue(object : Callback<ServiceLoginBean> {
                override fun onResponse(call: Call<ServiceLoginBean>, response: Response<ServiceLoginBean>) {
                    // Only HTTP 200 is handled; any other status code leaves cookies and the page
                    // unchanged.
                    if (response.code() == 200) {
                        val body = response.body()
                        // Cookies are written only when token1 is present; a null token2 is still
                        // written as the text null.
                        if (body?.data?.token1 != null) {
                            val cookies = buildCookie("token1", body.data.token1) + "\n" + buildCookie("token2", body.data.token2)
                            if (cookies.length > 0 && this@MerIdWebActivity.serviceUrl.length > 0) {
                                // The two cookies joined by a newline are split again and each is
                                // set on serviceUrl.
                                val cookieList = cookies.split("\n").toTypedArray()
                                for (cookie in cookieList) {
                                    CookieManager.getInstance().setCookie(this@MerIdWebActivity.serviceUrl, cookie)
                                }
                                // flush writes the new cookies to persistent storage before the
                                // returned url is loaded.
                                CookieManager.getInstance().flush()
                            }
                        }
                        // The returned url is loaded even when no token came back.
                        body?.data?.url?.let { webView.loadUrl(it) }
                    }
                }

                // Failures are ignored, so the page stays as it was.
                override fun onFailure(call: Call<ServiceLoginBean>, t: Throwable) {
                }
            })
        }
    }

    // 比较版本号: 1-前者大, 0-相等, -1-后者大
    fun compareVersion(version1: String?, version2: String?): Int {
        // Returns 1 when either version is null or empty, so an empty argument always ranks lower.
        var result = 1
        if (!TextUtils.isEmpty(version1) && !TextUtils.isEmpty(version2)) {
            val parts1 = Regex("\\.").split(version1!!, 0).toTypedArray()
            val parts2 = Regex("\\.").split(version2!!, 0).toTypedArray()
            var index = 0
            // Skips the leading parts that are equal ignoring case; for "1.2.3" and "1.2.10" this
            // stops at index 2.
            while (index < parts1.size && index < parts2.size && parts1[index].equals(parts2[index], ignoreCase = true)) {
                index++
            }
            // At the first differing part both sides are compared as numbers, so 3 and 10 give -1;
            // a non-numeric part throws NumberFormatException.
            if (index < parts1.size && index < parts2.size) {
                val num1 = Integer.valueOf(parts1[index])
                val num2 = Integer.valueOf(parts2[index])
                if (num1 < num2) {
                    result = -1
                } else if (num1 == num2) {
                    result = 0
                }
                return Integer.signum(result)
            }
            // Reached when one side runs out of parts: "1.2" against "1.2.0" gives signum(2 - 3) =
            // -1, and equal strings give 0.
            return Integer.signum(parts1.size - parts2.size)
        }
        return 1
    }

    inner class ProgressChromeClient : FkWebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Any update at 99 or 100 starts the exit animation of the background image, so it can
            // start again on each later progress callback.
            if (newProgress >= 99) {
                // 完成后移除页面的背景图
                webBgIv.animate().setDuration(1000).translationX(200 * Resources.getSystem().displayMetrics.density).rotation(360F).scaleX(0F).scaleY(0F).alpha(0F)

                val animator1 = ObjectAnimator.ofFloat(webBgIv, "webBgIv", 100F)
                animator1.duration = 1000
                animator1.start()
                animator1.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {

                    }

                    // Either end or cancel of the animator removes the background image from
                    // layout.
                    override fun onAnimationEnd(animation: Animator?) {
                        webBgIv.visibility = View.GONE
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        webBgIv.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }
                })
            }
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread and can update views for
     * messages posted from the countdown's worker thread.
     */
    class AdHandler(activity: MerIdWebActivity) : Handler(Looper.getMainLooper()) {
        private var refActivity: MerIdWebActivity = activity

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // A message with what 1 shows arg1 as the remaining seconds on the skip text.
                1 -> {
                    // 将秒时间发送 textView 显示
                    this@AdHandler.refActivity.skipTv.text = msg.arg1.toString()
                }
                // A message with what 2 hides the ad, the same as tapping skip.
                2 -> {
                    // 广告结束，隐藏广告区域
                    this@AdHandler.refActivity.adContainerCl.visibility = View.GONE
                }
            }
        }
    }

    inner class WebClient : WebViewClient() {

        /**
         * Returning false lets the WebView load every url itself instead of handing it to another
         * app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            return false
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        // 页面加载完成后触发，多次调用
        override fun onPageFinished(triggerView: WebView, url: String) {
            super.onPageFinished(triggerView, url)
            // 使用h5页面的标题
            val webSetTitle = triggerView.title
            // A blank page title keeps the current title, which starts as the "title" extra.
            if (webSetTitle.isNullOrBlank() == false) {
                this@MerIdWebActivity.titleString = webSetTitle
                idWebAppBar.setTitleText(this@MerIdWebActivity.titleString)
            }
        }

        // 开始加载页面后触发
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            this@MerIdWebActivity.callbackType = 0 // 页面开始加载时，重置webview回调
            this@MerIdWebActivity.mCallbackMethodName = ""
            // Tracks the url currently loading, so mPageUrl follows navigation within the WebView.
            this@MerIdWebActivity.mPageUrl = url
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        }

    }

    /**
     * Reads the extras, styles the window, sets up the ad and the WebView, and loads the url last,
     * after the clients and settings are in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mer_id_web)

        this.titleString = intent.getStringExtra("title") ?: ""
        this.mPageUrl = intent.getStringExtra("url") ?: ""
        // Missing extras fall back to "black" icons on a "#FFFFFF" status bar.
        this.statusBarTypefaceColor = intent.getStringExtra("fieldCol") ?: "black"
        this.statusBarColor = intent.getStringExtra("backgroundCol") ?: "#FFFFFF"
        intent.getBooleanExtra("rewrite_title", true)
        this.hasTitleBar = intent.getBooleanExtra("hasTitleBar", true)
        this.adImage = intent.getStringExtra("advImg") ?: ""
        this.adUrl = intent.getStringExtra("advUrl") ?: ""
        this.adTime = intent.getIntExtra("ad_time", 5) // 广告默认显示5秒

        // Below Android M, the status bar and the title bar keep their default colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // 设置状态栏颜色
            if (statusBarColor.isNullOrBlank() == false) {
                // Color.parseColor throws IllegalArgumentException for text it cannot read as a
                // colour.
                window.setStatusBarColor(Color.parseColor(statusBarColor))
                idWebAppBar.setBackgroundColor(Color.parseColor(statusBarColor))
            } else {
                idWebAppBar.setBackgroundColor(ContextCompat.getColor(this, R.color.b_1))
            }
            // 设置状态栏前景颜色
            var decorView = window.decorView
            var fgColoeFlag = decorView.systemUiVisibility
            if (statusBarTypefaceColor.isNullOrBlank() == false) {
                if ("black" == statusBarTypefaceColor) {
                    // 设置黑色
                    fgColoeFlag = fgColoeFlag or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    // 不设置 flag 时，默认白色字体
                    fgColoeFlag = fgColoeFlag and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }
            window.decorView.systemUiVisibility = fgColoeFlag
        }

        // 页面标题
        idWebAppBar.visibility = if (hasTitleBar) View.VISIBLE else View.GONE

        // 广告位设置
        if (adImage.isBlank()) {
            // With no ad image, the ad area is hidden and no countdown is scheduled.
            adContainerCl.visibility = View.GONE
        } else {
            adContainerCl.visibility = View.VISIBLE
            // thumbnail(0.3F) shows a 30%-size version while the full image loads.
            val adRequest = Glide.with(this@MerIdWebActivity).load(this.adImage).thumbnail(0.3F)
            adRequest.into(adIv)
            adIv.setOnClickListener {
                // 广告点击
                try {
                    // adUrl is tried as JSON with the keys schemes, action, data and package; a
                    // missing key or plain url text throws, and the catch loads adUrl in the
                    // WebView.
                    val jsonObj = JSONObject(this.adUrl)
                    val schemes = jsonObj.getString("schemes")
                    if (schemes.isNullOrBlank() == false) {
                        val actionStr = jsonObj.getString("action")
                        val dataStr = jsonObj.getString("data")
                        val intent = Intent(actionStr, Uri.parse(dataStr))
                        val packageName = jsonObj.getString("package")
                        if (packageName.isNullOrBlank() == false) {
                            intent.setPackage(packageName)
                        }
                        // If no app can handle this intent, the exception is caught and adUrl is
                        // loaded in the WebView.
                        startActivity(intent)
                    } else {
                        webView.loadUrl(this.adUrl)
                    }
                    adContainerCl.visibility = View.GONE
                } catch (err: Exception) {
                    webView.loadUrl(this.adUrl)
                    adContainerCl.visibility = View.GONE
                }
            }

            skipTv.setOnClickListener {
                // 跳过点击
                adContainerCl.visibility = View.GONE
            }

            // 设置广告显示时间
            val adHandler = AdHandler(this)
            // Mutable counter that starts at adTime and is shared with CountdownTask together with
            // the handler.
            val countDownSecTime = Ref.IntRef()
            countDownSecTime.element = this.adTime
            adTimer = Executors.newScheduledThreadPool(1)
            // Runs at once, then every second on the pool's single thread, until onDestroy shuts
            // the pool down.
            adTimer?.scheduleAtFixedRate(CountdownTask(countDownSecTime, adHandler), 0, 1, TimeUnit.SECONDS)
        }

        WebView.setWebContentsDebuggingEnabled(false)
        webView.clearHistory()
        webView.scrollBarStyle = WebView.SCROLLBARS_INSIDE_OVERLAY
        // The page reaches the native bridge under the name AppJs.
        webView.addJavascriptInterface(WebJsBridge(this), "AppJs")
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.webViewClient = WebClient()
        // Set before the chrome client is attached, because onActivityResult reads activityRef.
        chromeClient.activityRef = WeakReference(this)
        webView.webChromeClient = chromeClient
        // 设置页面下载监听
        webView.setDownloadListener(WebDownloadListener(this))

        val settings = webView.settings
        // The user_agent string resource is formatted with the WebView's default user agent as its
        // argument.
        settings.userAgentString = this.getString(R.string.user_agent, settings.userAgentString)
        // An HTTPS page will not load any HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.setDatabaseEnabled(true)
        settings.setAppCacheEnabled(true)
        settings.setAppCachePath(this.getExternalCacheDir()?.getPath())
        settings.setRenderPriority(WebSettings.RenderPriority.NORMAL)
        settings.setEnableSmoothTransition(true)
        settings.setAllowFileAccess(true)
        settings.setDomStorageEnabled(true) // 启用 localStorage
        settings.setUseWideViewPort(true)
        settings.setSupportZoom(true)
        settings.setBuiltInZoomControls(true)
        settings.setLoadWithOverviewMode(true)

        // 加载页面
        if (mPageUrl.isBlank() == false) {
            // A blank url leaves the WebView empty.
            webView.loadUrl(mPageUrl)
        }
    }

    /**
     * With history and callbackType 1, the page's callback decides what back does; with history
     * otherwise, the WebView goes back; with no history, the activity finishes as usual.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            if (callbackType == 1) {
                if (!TextUtils.isEmpty(mCallbackMethodName)) {
                    // The function is called with no arguments, and the WebView itself does not go
                    // back.
                    webView.evaluateJavascript("javascript:$mCallbackMethodName()", null)
                }
            } else {
                webView.goBack()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // shutdownNow stops the countdown, so no more ticks are scheduled for the handler after
        // this activity is destroyed.
        adTimer?.shutdownNow()
        super.onDestroy()
    }

    companion object
}
