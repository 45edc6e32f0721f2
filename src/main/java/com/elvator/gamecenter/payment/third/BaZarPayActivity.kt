/*
 * Runs a Bazaar store purchase inside a short-lived activity that shows a loading dialog while it
 * connects. The static entry point stores the caller's listener in a companion field and launches
 * the activity with product and order extras. onCreate initializes ThirdBaZar with the activity
 * result registry and starts the payment once the connection succeeds. Results are relayed to the
 * stored listener, and terminal outcomes close the activity.
 */
package com.elvator.gamecenter.payment.third

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.elvator.gamecenter.payment.PLoadingDialog
import com.elvator.gamecenter.payment.bean.StarSkuDetail
import com.elvator.gamecenter.payment.interfaces.PayMentListener

class BaZarPayActivity : AppCompatActivity() {

    /**
     * Wraps the caller's listener: success, failure and cancel are forwarded and then finish the
     * activity, payComplete only finishes, and the sku and subscription callbacks do nothing.
     */
    private val payListener = object : PayMentListener {
        override fun paySuccess(msg: String) {
            onPaylistener!!.paySuccess(msg)
            finish()
        }

        override fun payFailed(code: Int, error: String) {
            onPaylistener!!.payFailed(code, error)
            finish()
        }

        override fun payCancel() {
            onPaylistener!!.payCancel()
            finish()
        }

        override fun payComplete(msg: String) {
            finish()
        }

        override fun loadSkuSuccess(starSkuDetails: MutableList<StarSkuDetail>, storeType: String) {
        }

        override fun loadskuFailed(code: Int, message: String, storeType: String) {
        }

        override fun loadsubSuccess(starSkuDetails: MutableList<StarSkuDetail>) {
        }

        override fun loadsubFailed(code: Int, message: String) {
        }

        // Forwards the order check without finishing, so the activity stays open.
        override fun checkOrder(json: String?) {
            onPaylistener!!.checkOrder(json)
        }

        override fun launchPay() {
        }

        override fun payResult(storeType: String, code: Int, msg: String) {

        }
    }
    /**
     * Passed to PLoadingDialog; when invoked it reports failure 803 and closes the activity.
     */
    private val disMissListener = PLoadingDialog.DisMissListener {
        onPaylistener!!.payFailed(803,"connect bazaar timeout")
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Non-cancelable, so back presses and outside touches do not close the dialog while the
        // store connects.
        showProgress("", false)
        val goodSku = intent.getStringExtra("product_id")
        val cpOrderId = intent.getStringExtra("cp_order_id")
        // Only the message "connectionSucceed" starts the payment; any other message is reported
        // as failure 802. The extras are asserted non-null, so a launch without product_id or
        // cp_order_id throws here.
        ThirdBaZar.getInstance().init(activityResultRegistry) { _, message ->
            if("connectionSucceed" == message){
                ThirdBaZar.getInstance().startPay(goodSku!!, cpOrderId!!, payListener)
            }else{
                closeProgress()
                onPaylistener!!.payFailed(802,"Bazaar is not installed")
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the dialog so it does not outlive the activity's window.
        closeProgress()
    }

    companion object {
        /**
         * Set before launch and read with !! in every callback, so the activity must be started
         * through startBaZarPay. A second call replaces the listener of any pending purchase.
         */
        private var onPaylistener: PayMentListener? = null

        @JvmStatic
        fun startBaZarPay(
            context: Activity,
            productId: String,
            cpOrderId: String,
            dypToken: String,
            listener: PayMentListener,
        ) {
            onPaylistener = listener
            val intent = Intent(context, BaZarPayActivity::class.java)
            intent.putExtra("product_id", productId)
            intent.putExtra("cp_order_id", cpOrderId)
            intent.putExtra("dypToken", dypToken)
            context.startActivity(intent)
        }
    }

    private var loadingDialog: PLoadingDialog? = null
    /**
     * Keeps one dialog: it is created on the first call, and later calls only retitle it.
     * Listeners and cancelability are reset on each call, and exceptions are printed rather than
     * thrown.
     */
    private fun showProgress(description: CharSequence, cancelable: Boolean): Dialog? {
        try {
            if (loadingDialog == null) {
                loadingDialog = PLoadingDialog(this, disMissListener)
            } else {
                loadingDialog!!.setTitle(description)
            }
            loadingDialog!!.setOnCancelListener(null)
            loadingDialog!!.setOnDismissListener(null)
            loadingDialog!!.setOnKeyListener(null)
            loadingDialog!!.setCancelable(cancelable)
            loadingDialog!!.setCanceledOnTouchOutside(cancelable)
            if (!loadingDialog!!.isShowing) {
                loadingDialog!!.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return loadingDialog
    }

    private fun closeProgress() {
        if (loadingDialog != null) {
            try {
                loadingDialog!!.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
