/*
 * Loads store prices for a list of SKUs. First, PayMentManager.getProductIds asks the platform
 * server to map the SKUs to store product ids. Next, the Google Play billing client owned by
 * ThirdGPay connects and queries those ids. ThirdGPay's support_product_type flag picks either the
 * legacy SkuDetails API or the ProductDetails API. Matching store entries are merged with each
 * platform product into StarSkuDetail objects. Outcomes go asynchronously to the NotifyManager
 * listener, as loadSkuSuccess or loadskuFailed with the target chain. ThirdGPay must have created
 * billingClient before loadAllSku runs, or a successful id lookup ends without any listener call.
 */
package com.elvator.gamecenter.payment.third;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.Gson;
import com.elvator.gamecenter.payment.Logger;
import com.elvator.gamecenter.payment.NotifyManager;
import com.elvator.gamecenter.payment.PayMentManager;
import com.elvator.gamecenter.payment.ResponseCode;
import com.elvator.gamecenter.payment.bean.PidResponse;
import com.elvator.gamecenter.payment.bean.PlatProduct;
import com.elvator.gamecenter.payment.bean.StarSkuDetail;
import com.elvator.gamecenter.payment.interfaces.OnQuerySkuListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ThirdGoogleV2 {
    /**
     * Lazily created single instance, only built inside the synchronized getInstance.
     */
    private static ThirdGoogleV2 instance = null;
    private Activity mActivity;
    /**
     * Used only to serialise lists for the debug log in the two build methods.
     */
    private Gson _gson = new Gson();

    public static synchronized ThirdGoogleV2 getInstance() {
        if (instance == null) {
            instance = new ThirdGoogleV2();
        }
        return instance;

    }


    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * 加载全部商品信息组合
     *
     * @param skuList
     */
    public void loadAllSku(List<String> skuList, String targetChain) {
        // A null or empty chain falls back to "GOOGLE"; this label is echoed in every callback so
        // the listener knows which store the result belongs to.
        if (TextUtils.isEmpty(targetChain)) {
            targetChain = "GOOGLE";
        }
        Logger.d("开始加载所有商品信息 - storeType：" + targetChain);
        try {
            // An empty request fails at once without contacting the platform server.
            if (skuList == null || skuList.isEmpty()) {
                NotifyManager.getInstance().getListener().loadskuFailed(ResponseCode.Server.PAY_EXCEPTION.code, "skuList is null", targetChain);
                return;
            }

            // Lambdas and anonymous classes need an effectively final copy, because targetChain
            // may have been reassigned above.
            String finalTargetChain = targetChain;
            // Asynchronous: either result or failed is called later, and the rest of the flow runs
            // inside those callbacks.
            PayMentManager.getInstance().getProductIds(targetChain,skuList, new OnQuerySkuListener() {
                @Override
                public void result(PidResponse response) {
                    // A null response and an empty id list are both reported with the same
                    // message.
                    if (response == null) {
                        NotifyManager.getInstance().getListener().loadskuFailed(ResponseCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids", finalTargetChain);
                        return;
                    }

                    if (response.getProduct_ids() == null || response.getProduct_ids().isEmpty()) {
                        NotifyManager.getInstance().getListener().loadskuFailed(ResponseCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids", finalTargetChain);
                        return;
                    }

                    // The full platform list, including any null entries, is kept for matching
                    // after the store query returns.
                    List<PlatProduct> products = response.getProduct_ids();

                    List<String> googleIDs = new ArrayList<>();

                    List<PlatProduct> product_ids = response.getProduct_ids();
                    if (product_ids == null) {
                        NotifyManager.getInstance().getListener().loadskuFailed(ResponseCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids", finalTargetChain);
                        return;
                    }
                    // Null entries are skipped, so ids keep their order with gaps removed, e.g.
                    // [A, null, B] becomes [A, B]; duplicates are kept.
                    for (int i = 0; i < product_ids.size(); i++) {
                        if (response.getProduct_ids().get(i) != null) {
                            googleIDs.add(product_ids.get(i).getProduct_id());
                        }
                    }

                    // If every entry was null, nothing is queried and no listener call is made.
                    if (!googleIDs.isEmpty()) {
                        if (ThirdGPay.getInstance().billingClient == null) {
                            return;
                        }
                        // A connection is started on each load; the setup result arrives on this
                        // listener.
                        ThirdGPay.getInstance().billingClient.startConnection(new BillingClientStateListener() {
                            @Override
                            public void onBillingSetupFinished(BillingResult billingResult) {
                                // Only an OK setup leads to a query; other setup codes end without
                                // a listener call.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    if (!ThirdGPay.getInstance().support_product_type) {
                                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                                        // All ids are queried as one-time in-app products;
                                        // subscription items are not requested here.
                                        params.setSkusList(googleIDs).setType(BillingClient.SkuType.INAPP);
                                        ThirdGPay.getInstance().billingClient.querySkuDetailsAsync(params.build(), (billingResult1, skuDetails) -> {
                                            if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                buildSkuDetails(products, skuDetails, finalTargetChain);
                                            } else
                                                {
                                                Logger.d("获取全部商品信息失败。" + billingResult1.getResponseCode() + "," + billingResult1.getDebugMessage());
                                                // 119010 marks a failed legacy query; the
                                                // ProductDetails query, a disconnect and exceptions
                                                // all use 119011.
                                                NotifyManager.getInstance().getListener().loadskuFailed(119010, "BillingServiceDisconnected", finalTargetChain);
                                            }
                                        });
                                    } else {
                                        // Each id is wrapped in a Product of in-app type,
                                        // mirroring the legacy request.
                                        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                                        for (int i = 0; i < googleIDs.size(); i++) {
                                            productList.add(
                                                    QueryProductDetailsParams.Product.newBuilder()
                                                            .setProductId(googleIDs.get(i))
                                                            .setProductType(BillingClient.SkuType.INAPP)
                                                            .build()
                                            );
                                        }
                                        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder().setProductList(productList);

                                        ThirdGPay.getInstance().billingClient.queryProductDetailsAsync(
                                                params.build(), (billingResult1, prodDetailsList) -> {
                                            if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                buildProductDetails(products, prodDetailsList, finalTargetChain);
                                            } else {
                                                Logger.d("获取全部商品信息失败。" + billingResult1.getResponseCode() + "," + billingResult1.getDebugMessage());
                                                NotifyManager.getInstance().getListener().loadskuFailed(119011, "BillingServiceDisconnected", finalTargetChain);
                                            }
                                        });
                                    }
                                }
                            }


                            @Override
                            public void onBillingServiceDisconnected() {
                                // Called when the billing service connection is lost, reported as
                                // a load failure for this chain.
                                NotifyManager.getInstance().getListener().loadskuFailed(119011, "BillingServiceDisconnected", finalTargetChain);
                            }
                        });
                    }
                }

                @Override
                public void failed(int code, String msg) {
                    // A platform lookup failure passes its own code and message straight through.
                    NotifyManager.getInstance().getListener().loadskuFailed(code, msg, finalTargetChain);
                }
            });
        } catch (Throwable t) {
            // Only exceptions thrown synchronously while starting the lookup land here; errors
            // inside later callbacks are handled by those callbacks.
            t.printStackTrace();
            NotifyManager.getInstance().getListener().loadskuFailed(119011, "Billing Service connect error", targetChain);
        }
    }


    /**
     * Output follows the order of products, not the store's order, and products with no store
     * match are dropped. For example, products [A, B, C] with details [C, A] give [A, C].
     */
    private void buildSkuDetails(List<PlatProduct> products, List<SkuDetails> skuDetails, String target) {
        try {
            List<StarSkuDetail> starSkuDetails = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                for (int j = 0; j < skuDetails.size(); j++) {
                    if (skuDetails.get(j) == null) {
                        continue;
                    }
                    if (Objects.equals(products.get(i).getProduct_id(), skuDetails.get(j).getSku())) {
                        // Break after the first match so a product yields at most one entry even
                        // if the store repeats an id.
                        starSkuDetails.add(getStarSkuDetail(products, skuDetails, j, i));
                        break;
                    }
                }
            }
            if (Logger.DEBUG) {
                Logger.d("buildSkuDetails: -skuDetails:" + _gson.toJson(skuDetails) + "\n" + "products:" + _gson.toJson(products) + "\n" + "starSkuDetails:" + _gson.toJson(starSkuDetails));
            }
            // Success is reported even when nothing matched and the list is empty.
            NotifyManager.getInstance().getListener().loadSkuSuccess(starSkuDetails, target);
        } catch (Throwable e) {
            NotifyManager.getInstance().getListener().loadskuFailed(119011, "other error", target);
        }
    }

    /**
     * Same matching as buildSkuDetails, keyed on the ProductDetails product id.
     */
    private void buildProductDetails(List<PlatProduct> products, List<ProductDetails> productDetails, String target) {
        try {
            List<StarSkuDetail> starSkuDetails = new ArrayList<>();
            for (int i = 0; i < products.size(); i++) {
                for (int j = 0; j < productDetails.size(); j++) {
                    if (productDetails.get(j) == null) {
                        continue;
                    }
                    if (Objects.equals(products.get(i).getProduct_id(), productDetails.get(j).getProductId())) {
                        starSkuDetails.add(getSkuDetail(products, productDetails, j, i));
                        break;
                    }
                }
            }
            if (Logger.DEBUG) {
                Logger.d("buildProductDetails: -skuDetails:" + _gson.toJson(productDetails) + "\n" + "products:" + _gson.toJson(products) + "\n" + "starSkuDetails:" + _gson.toJson(starSkuDetails));
            }
            NotifyManager.getInstance().getListener().loadSkuSuccess(starSkuDetails, target);
        } catch (Throwable e) {
            NotifyManager.getInstance().getListener().loadskuFailed(119011, "other error", target);
        }
    }


    /**
     * Prices come from the one-time purchase offer; requireNonNull throws if a product lacks one,
     * and buildProductDetails then reports the whole load as failed. Micros use one million per
     * currency unit, e.g. 990000 is 0.99. The returned id is the platform's cp_product_id, and the
     * discount also comes from the platform.
     */
    private StarSkuDetail getSkuDetail(List<PlatProduct> products, List<ProductDetails> skuDetails, int j, int i) {
        StarSkuDetail detail = new StarSkuDetail();
        detail.setDescription(skuDetails.get(j).getDescription());
        detail.setPrice(Objects.requireNonNull(skuDetails.get(j).getOneTimePurchaseOfferDetails()).getFormattedPrice());
        detail.setPrice_amount_micros(Objects.requireNonNull(skuDetails.get(j).getOneTimePurchaseOfferDetails()).getPriceAmountMicros());
        detail.setPrice_currency_code(Objects.requireNonNull(skuDetails.get(j).getOneTimePurchaseOfferDetails()).getPriceCurrencyCode());
        detail.setTitle(skuDetails.get(j).getTitle());
        detail.setType(skuDetails.get(j).getProductType());
        detail.setProductId(products.get(i).getCp_product_id());
        detail.setDiscount(products.get(i).getDiscount());
        return detail;
    }

    /**
     * Unlike getSkuDetail, this also fills the local_price fields from the store's original
     * (pre-discount) price; the id and discount again come from the platform product.
     */
    private StarSkuDetail getStarSkuDetail(List<PlatProduct> products, List<SkuDetails> skuDetails, int j, int i) {
        StarSkuDetail detail = new StarSkuDetail();
        detail.setDescription(skuDetails.get(j).getDescription());
        detail.setPrice(skuDetails.get(j).getPrice());
        detail.setLocal_price(skuDetails.get(j).getOriginalPrice());
        detail.setLocal_price_amount_micros(skuDetails.get(j).getOriginalPriceAmountMicros());
        detail.setPrice_amount_micros(skuDetails.get(j).getPriceAmountMicros());
        detail.setPrice_currency_code(skuDetails.get(j).getPriceCurrencyCode());
        detail.setTitle(skuDetails.get(j).getTitle());
        detail.setType(skuDetails.get(j).getType());
        detail.setProductId(products.get(i).getCp_product_id());
        detail.setDiscount(products.get(i).getDiscount());
        return detail;
    }


}
