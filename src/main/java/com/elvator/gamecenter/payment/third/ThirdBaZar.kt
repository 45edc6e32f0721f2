/*
 * Wraps the Cafe Bazaar Poolakey payment library as a process-wide singleton that connects to the
 * store, sells in-app products and subscriptions, and reports results through a PayMentListener.
 * init must run first: it stores the ActivityResultRegistry used to launch purchase screens and
 * opens the store connection, and a successful connection also settles earlier purchases and
 * subscriptions. startPay asks PayMentManager for the platform product behind the game's product
 * id, loads its store details, has PayMentManager build a server order, then starts the purchase
 * or subscription flow with the server order id as payload. A finished purchase is consumed and
 * sent to PayMentManager.checkOrder, whose reply goes back to the listener. The listener and
 * registry are shared fields that each call overwrites.
 */
package com.elvator.gamecenter.payment.third

import androidx.activity.result.ActivityResultRegistry
import com.elvator.gamecenter.payment.Logger
import com.elvator.gamecenter.payment.PayMentManager
import com.elvator.gamecenter.payment.ResponseCode
import com.elvator.gamecenter.payment.bean.BaseResponse
import com.elvator.gamecenter.payment.bean.OrderDetail
import com.elvator.gamecenter.payment.bean.PidResponse
import com.elvator.gamecenter.payment.bean.PlatProduct
import com.elvator.gamecenter.payment.interfaces.Callback
import com.elvator.gamecenter.payment.interfaces.OnQuerySkuListener
import com.elvator.gamecenter.payment.interfaces.PayMentListener
import com.elvator.gamecenter.utils.ElvaTorUtil as Utils
import ir.cafebazaar.poolakey.Connection
import ir.cafebazaar.poolakey.ConnectionState
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.callback.PurchaseQueryCallback
import ir.cafebazaar.poolakey.config.PaymentConfiguration
import ir.cafebazaar.poolakey.config.SecurityCheck
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.entity.PurchaseState
import ir.cafebazaar.poolakey.entity.SkuDetails
import ir.cafebazaar.poolakey.exception.DynamicPriceNotSupportedException
import ir.cafebazaar.poolakey.request.PurchaseRequest
import org.json.JSONObject

class ThirdBaZar {

    /**
     * Built once in the init block from the key in the app metadata, before the lazy Payment below
     * can read it.
     */
    private val paymentConfiguration: PaymentConfiguration

    /**
     * Stays null until init; purchaseProduct and subscribeProduct assert it non-null, so a
     * purchase flow can only start after init.
     */
    private var registry: ActivityResultRegistry?=null
    /**
     * Assigned only in init; startPay or onDestroy before init throws
     * UninitializedPropertyAccessException, as lateinit requires.
     */
    private lateinit var paymentConnection: Connection
    /**
     * Holds the listener from the latest startPay; every later store callback, including ones from
     * an earlier flow, reports to whichever listener was stored last.
     */
    private var payListener: PayMentListener?=null

    /**
     * Created on first access, normally from init's connect call, using the application context
     * and the configuration set in the init block.
     */
    private val payment: Payment by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        Payment(
            PayMentManager.getInstance().application,
            paymentConfiguration
        )
    }

    init {
        // The RSA public key comes from the application's manifest metadata, read through the
        // current activity, so PayMentManager must already hold one when the singleton is first
        // created.
        val publicKey = Utils.readMetaDataFromApplication(PayMentManager.getInstance().activity,"ir.bazaar.sdk.key")
        // With SecurityCheck.Enable, Poolakey checks purchase signatures against this key.
        val securityCheck = SecurityCheck.Enable(rsaPublicKey = publicKey)
        paymentConfiguration = PaymentConfiguration(securityCheck)
    }

    fun init(registry:ActivityResultRegistry, callback: Callback){
        this.registry = registry
        // The connection callbacks run later; the returned Connection is kept so startPay can
        // check its state and onDestroy can close it.
        paymentConnection = payment.connect {
            connectionSucceed {
                Logger.d("connectionSucceed")
                // The callback gets null data and a status string, so the caller tells success
                // from failure only by the text.
                callback.onBack(null,"connectionSucceed")
                // Both queries run on every successful connect, so items bought but not yet
                // consumed or verified, for example after a crash, are settled here.
                queryPurchasedProducts()
                querySubscribedProducts()
            }
            connectionFailed {
                it.printStackTrace()
                Logger.d("connectionFailed:${it.localizedMessage}")
                callback.onBack(null,"connectionFailed")
            }
            disconnected {
                Logger.d("disconnected")
            }
        }
    }

    companion object {
        private var instance: ThirdBaZar? = null

        /**
         * Synchronized so concurrent first calls cannot build two instances, each opening its own
         * configuration.
         */
        @Synchronized
        fun getInstance(): ThirdBaZar = instance?: ThirdBaZar().apply {
            instance = this
        }
    }



    fun onDestroy(){
        paymentConnection.disconnect()
    }



    fun startPay(productId:String,cpOrderId:String,listener: PayMentListener) {
        payListener = listener
        // Without a live connection the listener gets payCancel rather than payFailed, and no
        // product lookup is made.
        if (paymentConnection.state==ConnectionState.Connected) {
            val list = ArrayList<String>()
            list.add(productId)
            // Looks up the single requested id on the "BAZAAR" channel; only the first entry of
            // the reply is used.
            PayMentManager.getInstance().getProductIds(
                "BAZAAR",
                list,
                object : OnQuerySkuListener {
                    override fun result(result: PidResponse?) {
                        if(result!!.product_ids.size > 0){
                            val product:PlatProduct = result.product_ids[0]
                            val productIds = ArrayList<String>()
                            // A null store id leaves productIds empty, so the store query returns
                            // nothing and the flow ends in "product is not found".
                            product.product_id?.let { productIds.add(it) }
                            // type 1 sends the request down the in-app branch; any other value
                            // takes the subscription branch below.
                            if(product.type==1){

                                payment.getInAppSkuDetails(productIds) {
                                    getSkuDetailsFailed {
                                        it.printStackTrace()
                                        Logger.d(it.localizedMessage)
                                        payListener!!.payFailed(
                                            ResponseCode.Server.PAY_EXCEPTION.code,
                                            "product is not found"
                                        )
                                    }
                                    getSkuDetailsSucceed {
                                        if(!it.isNullOrEmpty()){
                                            val skuDetail:SkuDetails = it[0]
                                            // The server order is built with currency "irr", the
                                            // store sku and its price; the sys_order_id in the
                                            // reply becomes the purchase payload, which checkOrder
                                            // later receives back to match the payment to this
                                            // order.
                                            PayMentManager.getInstance().buildOrder(
                                                cpOrderId,
                                                productId,
                                                "irr",
                                                "BAZAAR",
                                                skuDetail.sku,
                                                1,
                                                skuDetail.price,
                                                1,
                                                0
                                            ) { baseResponse ->
                                                if (baseResponse.code == ResponseCode.Server.SUCCESS.code) {
                                                    val detail: OrderDetail = baseResponse.data!!
                                                    purchaseProduct(
                                                        skuDetail.sku,
                                                        detail.sys_order_id!!,
                                                        "",
                                                        skuDetail.price,
                                                        cpOrderId
                                                    )
                                                }else{
                                                    // A non-success server code is passed to the
                                                    // listener unchanged together with the server
                                                    // message.
                                                    payListener!!.payFailed(
                                                        baseResponse.code,
                                                        baseResponse.message
                                                    )
                                                }
                                            }
                                        }else{
                                            payListener!!.payFailed(
                                                ResponseCode.Server.PAY_EXCEPTION.code,
                                                "product is not found"
                                            )
                                        }
                                    }

                                }


                            }else{
                                // Same sequence as the in-app branch, but it reads subscription
                                // details, builds the order with 0 instead of 1 in the argument
                                // after the price, and starts subscribeProduct.
                                payment.getSubscriptionSkuDetails(productIds){
                                    getSkuDetailsFailed {
                                        it.printStackTrace()
                                        Logger.d(it.localizedMessage)
                                        payListener!!.payFailed(
                                            ResponseCode.Server.PAY_EXCEPTION.code,
                                            "product is not found"
                                        )
                                    }
                                    getSkuDetailsSucceed {
                                        if(!it.isNullOrEmpty()){
                                            val skuDetail:SkuDetails = it[0]
                                            PayMentManager.getInstance().buildOrder(
                                                cpOrderId,
                                                productId,
                                                "irr",
                                                "BAZAAR",
                                                skuDetail.sku,
                                                1,
                                                skuDetail.price,
                                                0,
                                                0
                                            ) { baseResponse ->
                                                if (baseResponse.code == ResponseCode.Server.SUCCESS.code) {
                                                    val detail: OrderDetail = baseResponse.data!!
                                                    subscribeProduct(
                                                        skuDetail.sku,
                                                        detail.sys_order_id!!,
                                                        "",
                                                        skuDetail.price,
                                                        cpOrderId
                                                    )
                                                }else{
                                                    payListener!!.payFailed(
                                                        baseResponse.code,
                                                        baseResponse.message
                                                    )
                                                }
                                            }
                                        }else{
                                            payListener!!.payFailed(
                                                ResponseCode.Server.PAY_EXCEPTION.code,
                                                "product is not found"
                                            )
                                        }
                                    }

                                }
                            }



                        }else{
                            payListener!!.payFailed(
                                ResponseCode.Server.PAY_EXCEPTION.code,
                                "no product was found"
                            )
                        }
                    }

                    // The server's code and message are dropped here; the listener always sees
                    // PAY_EXCEPTION and a fixed text.
                    override fun failed(code: Int, errMsg: String?) {
                        payListener!!.payFailed(
                            ResponseCode.Server.PAY_EXCEPTION.code,
                            "no product was found"
                        )
                    }
                })
        }else{
            Logger.d("创建支付连接失败!!")
            payListener?.payCancel()
        }
    }

    private fun purchaseProduct(productId:String,payload:String,dypToken:String,price:String,cpOrderId:String){
        // The registry from init launches the store's purchase screen; the payload carries the
        // server order id.
        payment.purchaseProduct(registry!!, PurchaseRequest(productId,payload,dypToken)) {
            purchaseFlowBegan {
                Logger.d("开始调起支付界面")
            }
            failedToBeginFlow {
                // For DynamicPriceNotSupportedException the same request is issued again with
                // identical arguments; every other start failure reports code 1.
                if (it is DynamicPriceNotSupportedException) {
                    purchaseProduct(productId,payload,dypToken, price, cpOrderId)
                } else {
                    Logger.d("调起支付界面失败:${it.localizedMessage}")
                    payListener?.payFailed(1,"")
                }
            }
            purchaseSucceed {
                // paySuccess fires with the raw JSON before the state check, so only PURCHASED
                // items go on to be consumed and verified.
                payListener?.paySuccess(it.originalJson)
                if(it.purchaseState== PurchaseState.PURCHASED){
                    //消耗商品
                    consumeProduct(it.purchaseToken)
                    Logger.d("bazzar渠道订单号:${it.orderId}")
                    // checkOrder gets the server order id as payload, the product id, the purchase
                    // token, the original JSON and the store order id; its jsonData is forwarded
                    // to the listener.
                    PayMentManager.getInstance().checkOrder(false,1,"","BAZAAR",  PayMentManager.getInstance().server_id,
                        PayMentManager.getInstance().role_id,payload,"",productId,0,it.purchaseToken,1,it.originalJson,"","","BAZAAR",it.orderId,
                        fun (baseResponse:BaseResponse<*>) {
                            payListener!!.checkOrder(baseResponse.jsonData)
                        })

                }
            }
            purchaseCanceled {
                Logger.d("purchaseCanceled:")
                //支付取消
                payListener?.payCancel()
            }
            purchaseFailed {
                Logger.d("purchaseFailed:")
                payListener?.payFailed(ResponseCode.Server.PAY_EXCEPTION.code,it.message)
            }
        }
    }

    /**
     * Mirrors purchaseProduct for subscriptions, except that verification goes through
     * orderVerify, which takes payload and product id from the purchase JSON.
     */
    private fun subscribeProduct(productId: String,payload:String,dypToken: String,price:String,cpOrderId:String) {
        val subscribeRequest = PurchaseRequest(productId,payload,dypToken)
        payment.subscribeProduct(registry!!, subscribeRequest) {
            purchaseFlowBegan {  }
            failedToBeginFlow {
                if (it is DynamicPriceNotSupportedException) {
                    subscribeProduct(productId, payload, dypToken, price, cpOrderId)
                } else {
                    payListener?.payFailed(1,"")
                }
            }
            purchaseSucceed {
                Logger.d("订阅成功：${it.purchaseToken}")
                // Unlike the purchase path, these callbacks use payListener!! and assume startPay
                // stored a listener.
                payListener!!.paySuccess(it.originalJson)
                if(it.purchaseState== PurchaseState.PURCHASED){
                    consumeProduct(it.purchaseToken)
                    orderVerify(cpOrderId,it)
                }
            }
            purchaseCanceled {
                payListener!!.payCancel()
            }
            purchaseFailed {
                it.printStackTrace()
                Logger.d(it.localizedMessage)
                payListener!!.payFailed(ResponseCode.Server.PAY_EXCEPTION.code,it.message)
            }
        }
    }


    /**
     * Shared by the subscription path and the startup sweep, where no in-memory payload exists, so
     * the values come from the store's JSON.
     */
    private fun orderVerify(cpOrderId:String,it: PurchaseInfo) {
        // optString returns an empty string for a missing key, so checkOrder still runs when the
        // JSON lacks developerPayload or productId.
        val json = JSONObject(it.originalJson)
        PayMentManager.getInstance().checkOrder(false,1,"","BAZAAR",  PayMentManager.getInstance().server_id,
            PayMentManager.getInstance().role_id,json.optString("developerPayload"),"",json.optString("productId"),0,it.purchaseToken,1,it.originalJson,"","","BAZAAR",it.orderId,
            fun (baseResponse:BaseResponse<*>) {
                // Safe call, because the startup sweep can verify orders before any startPay has
                // set a listener.
                payListener?.checkOrder(baseResponse.jsonData)
            })
    }


    /**
     * The outcome is only logged; the listener is not told whether consumption worked, and
     * verification does not wait for it.
     */
    private fun consumeProduct(purchaseToken: String) {
        payment.consumeProduct(purchaseToken) {
            consumeSucceed {
                Logger.d("consumeSucceed")
            }
            consumeFailed {
                it.printStackTrace()
                Logger.d(it.message)
            }
        }
    }

    /**
     * Fetches in-app details and logs a failure; the success handler takes no action.
     */
    private fun queryProductsDetails(products: List<String>) {
        payment.getInAppSkuDetails(products) {
            getSkuDetailsFailed {
                it.printStackTrace()
                Logger.d(it.localizedMessage)
            }
            getSkuDetailsSucceed {

            }

        }
    }

    /**
     * Same as queryProductsDetails, but for subscription ids.
     */
    private fun querySubsDetails(subs: List<String>) {
        payment.getSubscriptionSkuDetails(subs) {
            getSkuDetailsFailed {
                it.printStackTrace()
                Logger.d(it.localizedMessage)
            }
            getSkuDetailsSucceed {

            }

        }
    }

    private fun querySubscribedProducts() {
        payment.getSubscribedProducts {
            // handlePurchaseQueryCallback() builds the shared handler, and it is applied to this
            // PurchaseQueryCallback so both queries treat results alike.
            handlePurchaseQueryCallback()(this)
        }
    }

    private fun queryPurchasedProducts() {
        payment.getPurchasedProducts {
            handlePurchaseQueryCallback()(this)
        }
    }

    /**
     * On success each PURCHASED item is consumed and verified with an empty cpOrderId; other
     * states are skipped and query failures are only logged.
     */
    private fun handlePurchaseQueryCallback(): (PurchaseQueryCallback.() -> Unit) = {
        querySucceed {
                for (purchasedItem in it) {
                    if (purchasedItem.purchaseState == PurchaseState.PURCHASED) {
                        Logger.d("查询到已支付的订单：${purchasedItem.purchaseToken}")
                        consumeProduct(purchasedItem.purchaseToken)
                        orderVerify("",purchasedItem)
                    }
                }

        }
        queryFailed {
            it.printStackTrace()
            Logger.d(it.localizedMessage)
        }
    }

}
