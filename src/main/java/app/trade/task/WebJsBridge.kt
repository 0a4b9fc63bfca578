/*
 * Exposes device IDs, payments, Google sign-in, navigation and analytics to JavaScript running in
 * a WebView, through methods marked @JavascriptInterface. Page calls arrive on a WebView
 * background thread, so methods that touch views post that work with runOnUiThread. Most methods
 * act only when the Context is a MerIdWebActivity, writing its fields (callbackType,
 * mCallbackMethodName, loginSign, serviceUrl, useDataUri) or starting activities for result;
 * otherwise they do nothing. The ID getters, takeChannel and branchEvent work with any Context.
 * Answers reach the page as return values, or, for isContainsName, through a named JavaScript
 * callback.
 */
package app.trade.task

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rennelin.idopthree.R
import com.rennelin.idopthree.utils.ChunDeWebPureActivity
import com.rennelin.idopthree.utils.IdAppBar
import com.rennelin.idopthree.utils.MerIdWebActivity
import com.rennelin.idopthree.utils.WoIdOtwoDeSpSettings
import com.rennelin.idopthree.utils.dayemodel.HpayTmData
import com.rennelin.idopthree.utils.dayemodel.RenCaiLoginGoogleBean

import io.branch.referral.util.BranchEvent

import java.lang.reflect.Method
import java.util.UUID

import org.json.JSONObject

/**
 * Holds the Context it acts on; whether that Context is a MerIdWebActivity decides which calls
 * take effect.
 */
class WebJsBridge(private val context: Context) {

    @SuppressLint("MissingPermission", "HardwareIds")
    @JavascriptInterface
    fun getDeviceId(): String {
        // ANDROID_ID can be null or blank on some devices.
        val deviceId =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The fallback is a fresh random UUID, so in that case the returned value differs on every
        // call.
        return if (deviceId.isNullOrBlank()) UUID.randomUUID().toString() else deviceId
    }

    //是否包含该方法名
    @JavascriptInterface
    fun isContainsName(callbackMethod: String, name: String) {
        // Reassigned on every pass of the loop below, so it ends true only because the loop breaks
        // on the first match.
        var isContain = false

        // 按方法签名去重收集方法，先收集到的保留
        fun collectMethods(uniqueMethods: HashMap<String, Method>, methods: Array<Method>) {
            for (method in methods) {
                // The key is the method name followed by its parameter type list, so overloads
                // such as the three branchEvent methods stay separate entries. A later repeat with
                // the same key, for example from a superclass or interface, is dropped.
                val signature = method.name + method.parameterTypes.contentToString()
                if (!uniqueMethods.containsKey(signature)) {
                    uniqueMethods[signature] = method
                }
            }
        }

        val mergedMethodsMap = hashMapOf<String, Method>()
        // The walk stops before Object, so Object's own methods are not gathered from it.
        var targetHandleClazz: Class<*>? = WebJsBridge::class.java
        // 从自己 开始遍历其所有的父类
        while (targetHandleClazz != null && targetHandleClazz != Any::class.java) {
            // 对声明的方法进行获取
            val superDeclaredMethods = targetHandleClazz.declaredMethods
            MethodCollector().collectMethods(mergedMethodsMap, superDeclaredMethods)

            // 对接口上面的方法进行收集
            val interfaces = targetHandleClazz.interfaces
            for (inter in interfaces) {
                val inters = inter.methods
                MethodCollector().collectMethods(mergedMethodsMap, inters)
            }
            // 不断地向父类寻求数据
            targetHandleClazz = targetHandleClazz.superclass
        }

        val methods = mergedMethodsMap.values.toTypedArray()


        // Only the name is compared, so a name matches whatever its parameter list; with no
        // methods gathered the answer stays false.
        for (method in methods) {
            isContain = method.name == name
            // 只需要是包含就返回true
            if (isContain) {
                break
            }
        }

        // The answer is sent as a quoted string: callbackMethod "onCheck" with a match gives
        // "javascript:onCheck('true')". Nothing is sent when the Context is not a
        // MerIdWebActivity.
        if (context is MerIdWebActivity) {
            // WebView must be used on the UI thread, and bridge calls arrive off it.
            context.runOnUiThread {
                val wb: WebView =
                    context.findViewById(R.id.webView)
                val callObjectString =
                    "javascript:" + callbackMethod + "('" + isContain + "')"
                wb.evaluateJavascript(callObjectString, null)
            }
        }
    }

    @JavascriptInterface
    fun takeChannel(): String {
        // Always returns the same constant.
        return "google"
    }

    @JavascriptInterface
    fun takePushId(): String {
        // Always empty; the stored push token is served by takeFCMPushId.
        return ""
    }

    @SuppressLint("HardwareIds")
    @JavascriptInterface
    fun getGoogleId(): String {
        // Same ANDROID_ID as getDeviceId, but with no random UUID fallback.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    // 是否显示标题栏
    @JavascriptInterface
    fun showTitleBar(show: Boolean) {
        if (context is MerIdWebActivity) {
            context.runOnUiThread {
                // GONE also frees the bar's layout space, unlike INVISIBLE.
                val visible = if ((show)) View.VISIBLE else View.GONE
                val idAppBar: IdAppBar = (context as Activity)
                    .findViewById(R.id.idWebAppBar)
                idAppBar.visibility = visible
            }
        }
    }

    @JavascriptInterface
    fun openBrowser(url: String) {
        if (context is MerIdWebActivity) {
            val uri = Uri.parse(url)
            val browserIntent = Intent()
            browserIntent.action = Intent.ACTION_VIEW
            browserIntent.data = uri
            // If no installed app can handle the URI, the call is ignored rather than throwing
            // ActivityNotFoundException.
            val resolvers = browserIntent.resolveActivity(context.packageManager)
            if (resolvers != null) {
                context.startActivity(browserIntent)
            }
        }
    }

    //收集 fcm id
    @JavascriptInterface
    fun takeFCMPushId(): String {
        val settings = WoIdOtwoDeSpSettings.getInstance()
        // Returns "" when no token is stored; the elvis operator also covers a null read from the
        // platform call.
        return settings.sharedPrefs.getString(settings.fcmTokenKey, "") ?: ""
    }

    @SuppressLint("HardwareIds")
    @JavascriptInterface
    fun getGaId(): String? {
        val settings = WoIdOtwoDeSpSettings.getInstance()
        // Returns "" when the key is absent.
        return settings.sharedPrefs.getString(settings.gpsKey, "")
    }

    //open paytm
    @JavascriptInterface
    fun openPayTm(data: String) {
        if (context !is MerIdWebActivity) {
            return
        }
        val merIdActivity: MerIdWebActivity = context
        // data must be JSON matching HpayTmData. This parse runs outside the try, so its failures
        // are not caught here.
        val paymentString: HpayTmData =
            Gson().fromJson(data, HpayTmData::class.java)
        try {
            val pInfo: PackageInfo?
            val pm = merIdActivity.packageManager
            var paytmPackage = ""
            try {
                // If the package is not installed, NameNotFoundException leaves paytmPackage
                // empty, and that empty string is what compareVersion receives.
                pInfo = pm.getPackageInfo(merIdActivity.paytmPackage, PackageManager.GET_ACTIVITIES)
                paytmPackage = pInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
            }
            // Versions that compare below 8.6.0 get the older launch, with the payment fields
            // wrapped in a "bill" Bundle. Other versions get the fields as flat extras.
            if (merIdActivity.compareVersion(paytmPackage, "8.6.0") < 0) {
                val paramMap = Bundle()
                paramMap.putDouble(
                    "nativeSdkForMerchantAmount",
                    paymentString.amount
                )
                paramMap.putString("orderid", paymentString.orderId)
                paramMap.putString("txnToken", paymentString.textToken)
                paramMap.putString("mid", paymentString.mid)
                val callBankIntent = Intent()
                callBankIntent.component =
                    ComponentName(merIdActivity.paytmPackage, "net.one97.paytm.AJRJarvisSplash")
                callBankIntent.putExtra("paymentmode", 2)
                callBankIntent.putExtra("bill", paramMap)
                // The result returns to the activity under paytmRequestCode.
                merIdActivity.startActivityForResult(
                    callBankIntent,
                    merIdActivity.paytmRequestCode
                )
            } else {
                val callBankIntent = Intent()
                callBankIntent.component = ComponentName(
                    merIdActivity.paytmPackage,
                    "net.one97.paytm.AJRRechargePaymentActivity"
                )
                callBankIntent.putExtra("paymentmode", 2)
                callBankIntent.putExtra("enable_paytm_invoke", true)
                callBankIntent.putExtra("paytm_invoke", true)
                // The amount is sent as text here, so 150.0 becomes "150.0", whereas the older
                // path puts it as a double.
                callBankIntent.putExtra("price", paymentString.amount.toString())
                callBankIntent.putExtra("nativeSdkEnabled", true)
                callBankIntent.putExtra("orderid", paymentString.orderId)
                callBankIntent.putExtra("txnToken", paymentString.textToken)
                callBankIntent.putExtra("mid", paymentString.mid)
                merIdActivity.startActivityForResult(
                    callBankIntent,
                    merIdActivity.paytmRequestCode
                )
            }
        } catch (e: ActivityNotFoundException) {
            // When no activity can be started, the payment falls back to a form POST in the
            // WebView. For example, mid M1, orderId O9 and token T give paytmPaymentUrl +
            // "?mid=M1&orderId=O9" with body "MID=M1&txnToken=T&ORDER_ID=O9", joined without URL
            // encoding.
            val url: String =
                merIdActivity.paytmPaymentUrl + "?mid=" + paymentString.mid + "&orderId=" + paymentString.orderId
            val postParams = "MID=" + paymentString.mid + "&txnToken=" + paymentString.textToken + "&ORDER_ID=" + paymentString.orderId
            val wb: WebView =
                merIdActivity.findViewById(R.id.webView)
            wb.postUrl(url, postParams.toByteArray())
        }
    }

    @JavascriptInterface
    fun openPureBrowser(json: String) {
        if (context !is MerIdWebActivity) {
            return
        }
        // Throws JSONException on malformed json. Missing keys become "" or false, except webBack,
        // which defaults to true.
        val jsonObject = JSONObject(json)
        val intent = Intent()
        intent.setClass(context, ChunDeWebPureActivity::class.java)
        intent.putExtra("titleColor", jsonObject.optString("titleColor"))
        intent.putExtra("stateBarTextColor", jsonObject.optString("stateBarTextColor"))
        intent.putExtra("titleTextColor", jsonObject.optString("titleTextColor"))
        intent.putExtra("title", jsonObject.optString("title"))
        intent.putExtra("hasTitleBar", jsonObject.optBoolean("hasTitleBar"))
        intent.putExtra("rewriteTitle", jsonObject.optBoolean("rewriteTitle"))
        intent.putExtra("url", jsonObject.optString("url"))
        intent.putExtra("postData", jsonObject.optString("postData"))
        intent.putExtra("html", jsonObject.optString("html"))
        intent.putExtra("webBack", jsonObject.optBoolean("webBack", true))
        context.startActivity(intent)
    }

    @JavascriptInterface
    fun branchEvent(eventName: String) {
        // Logs the event with no custom data.
        BranchEvent(eventName).logEvent(context)
    }

    @JavascriptInterface
    fun branchEvent(eventName: String, parameters: String) {
        val branchEvent = BranchEvent(eventName)
        // parameters must be a JSON object. Each value is read with asString, so a number 5 is
        // sent as "5".
        val jsonObject = Gson().fromJson(parameters, JsonObject::class.java)
        val params = Bundle()
        for ((key, value) in jsonObject.entrySet()) {
            params.putString(key, value.asString)
            branchEvent.addCustomDataProperty(key, value.asString)
        }
        branchEvent.logEvent(context)
    }

    @JavascriptInterface
    fun branchEvent(eventName: String, parameters: String, alias: String) {
        val branch = BranchEvent(eventName)
        val jsonObject = Gson().fromJson(parameters, JsonObject::class.java)
        val params = Bundle()
        for ((key, value) in jsonObject.entrySet()) {
            params.putString(key, value.asString)
            branch.addCustomDataProperty(key, value.asString)
        }
        // The only difference from the two-argument overload is that the alias is set before
        // logging.
        branch.setCustomerEventAlias(alias)
        branch.logEvent(context)
    }

    @JavascriptInterface
    fun shouldForbidSysBackPress(type: Int) {
        if (context is MerIdWebActivity) {
            // Only stores the type on the activity.
            context.callbackType = type
        }
    }

    @JavascriptInterface
    fun forbidBackForJS(callbackType: Int, methodName: String) {
        if (context is MerIdWebActivity) {
            context.callbackType = callbackType
            // Shares mCallbackMethodName with takePortraitPicture, so whichever of the two ran
            // last sets the name.
            context.mCallbackMethodName = methodName
        }
    }

    // 跳转到谷歌
    @JavascriptInterface
    fun openGoogle(data: String) {
        if (context !is MerIdWebActivity) {
            return
        }
        val ajWebCheckActivity: MerIdWebActivity = context
        // sign and host are stored before either branch, so they are set whether sign-in completes
        // at once or through the intent below.
        ajWebCheckActivity.loginSign =
            Gson().fromJson(data, RenCaiLoginGoogleBean::class.java)
                .sign
        ajWebCheckActivity.serviceUrl =
            Gson().fromJson(data, RenCaiLoginGoogleBean::class.java)
                .host
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        val account = GoogleSignIn.getLastSignedInAccount(ajWebCheckActivity)
        // A cached, unexpired account skips the sign-in screen.
        if (account != null && !account.isExpired) {
            ajWebCheckActivity.loginWithAccount(account)
        } else {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
            val mGoogleSignInClient = GoogleSignIn.getClient(ajWebCheckActivity, gso)
            val signInIntent = mGoogleSignInClient.signInIntent
            // The sign-in result returns to the activity under request code 412.
            ajWebCheckActivity.startActivityForResult(signInIntent, 412)
        }
    }

    @JavascriptInterface
    fun takePortraitPicture(callbackMethod: String) {
        if (context is MerIdWebActivity) {
            val activity: MerIdWebActivity = context
            // The flag and callback name are set before the picker opens, so they are in place
            // when its result arrives under request code 1144.
            activity.useDataUri = true
            activity.mCallbackMethodName = callbackMethod
            val getIntent = Intent(Intent.ACTION_GET_CONTENT)
            // Only content that can be opened as a stream is offered.
            getIntent.addCategory(Intent.CATEGORY_OPENABLE)
            getIntent.type = "image/*"
            val chooserIntent = Intent.createChooser(getIntent, "choose portrait picture")
            activity.startActivityForResult(chooserIntent, 1144)
        }
    }
}
