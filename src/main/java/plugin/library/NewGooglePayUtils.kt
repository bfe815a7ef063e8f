/*
 * Wraps GoogleBillingUtil in one shared object that sets up in-app billing for a fixed list of gem
 * products and starts purchases. init must run first: it stores the Activity, registers the
 * product IDs and a listener, then builds the billing client. onPay and onDestroy depend on the
 * fields init sets. Billing results come back through the inner listener, which logs them and
 * passes each purchased SKU to LuaLoader.dispatchEvent. When setup finishes, the listener triggers
 * a subscription count check.
 */
package plugin.library

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.tjbaobao.gitee.billing.GoogleBillingUtil
import com.tjbaobao.gitee.billing.OnGoogleBillingListener
import java.util.Locale

class NewGooglePayUtils private constructor(){
    companion object {
        /**
         * SYNCHRONIZED lazy creation yields a single instance even if several threads touch it
         * first.
         */
        val instance: NewGooglePayUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            NewGooglePayUtils()
        }
    }

    /**
     * Calling onPay or onDestroy before init throws UninitializedPropertyAccessException here.
     */
    private lateinit var  googleBillingUtil: GoogleBillingUtil
    internal val TAG = "GoogleUtils"
    private lateinit var act: Activity

    fun init(activity : Activity)
    {
        act = activity

                GoogleBillingUtil.isDebug(true)
                // The product IDs are registered before build, so the client is created knowing
                // them.
                GoogleBillingUtil.setSkus(arrayOf("mh_60_gems","mh_130_gems","mh_700_gems", "mh_1500_gems",
                        "mh_4500_gems"), null)
                // The listener is attached before build so that setup callbacks reach it.
                googleBillingUtil = GoogleBillingUtil.getInstance()
                        .addOnGoogleBillingListener(act, OnMyGoogleBillingListener())
                        .build(act)
                System.out.print("xxsdsd")

    }

    fun onDestroy()
    {
        // Activity-scoped cleanup runs before the static connection is ended.
        googleBillingUtil.onDestroy(act)
        GoogleBillingUtil.endConnection()
    }

    fun onPay(sku : String)
    {
        // Logs the in-app purchase query result, then launches the purchase flow for the given
        // SKU.
        System.out.print(TAG + googleBillingUtil.queryPurchasesInApp(act))
        googleBillingUtil.purchaseInApp(act, sku)
    }

    private inner class OnMyGoogleBillingListener : OnGoogleBillingListener() {
        /**
         * The SKU is sent to Lua before logging, and the method always returns true.
         */
        override fun onPurchaseSuccess(purchase: Purchase, isSelf: Boolean): Boolean {
            val msg = StringBuffer("购买商品成功")
            msg.append(String.format(Locale.getDefault(), "%s , %s", purchase.sku, purchase.purchaseToken))
            // Notify the Lua side about the purchased item
            LuaLoader.dispatchEvent(purchase.sku);
            Log.v(TAG, msg.toString())
        return true
        }

        override fun onConsumeSuccess(purchaseToken: String, isSelf: Boolean) {
        Log.v(TAG, "消耗商品成功:$purchaseToken")
        }

        override fun onSetupSuccess(isSelf: Boolean) {
        Log.v(TAG, "内购服务初始化完成")
        checkSubs()
        }

        override fun onQuerySuccess(skuType: String, list: List<SkuDetails>, isSelf: Boolean) {
            // Callbacks not flagged isSelf are dropped. Otherwise each SKU and its price becomes
            // one line, with no newline after the last, e.g. two items give "a , p1\nb , p2".
            if (!isSelf){
                return
            }
            val msg = StringBuffer()

            msg.append("查询商品信息成功($skuType):\n")
            var i = 0
            for (skuDetails in list) {
            msg.append(String.format(Locale.getDefault(), "%s , %s", skuDetails.sku, skuDetails.price))
                if (i != list.size - 1) {
                msg.append("\n")
                }
                i++
            }
            Log.v(TAG, msg.toString())
        }

        override fun onError(tag: GoogleBillingUtil.GoogleBillingListenerTag, isSelf: Boolean) {
            Log.v(TAG, "发生错误:tag=" + tag.name)
        }

        override fun onFail(tag: GoogleBillingUtil.GoogleBillingListenerTag, responseCode: Int, isSelf: Boolean) {
            Log.v(TAG, "操作失败:tag=" + tag.name + ",responseCode=" + responseCode)

        }

    }

    private fun checkSubs(){
        val size = googleBillingUtil.getPurchasesSizeSubs(act)
        // A result of 0 means no active subscriptions and -1 means the query failed. Any other
        // value is the count, and it is only logged.
        when {
            size == 0 -> {
                Log.v(TAG, "有效订阅数:0(无有效订阅)")
            }
            size == -1 -> {
                Log.v(TAG, "有效订阅数:-1(查询失败)")
            }
            else -> {
                Log.v(TAG, "有效订阅数:$size(具备有效订阅)")
            }
        }
    }
}
