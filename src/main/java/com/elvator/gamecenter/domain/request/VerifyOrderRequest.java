/*
 * Builds the body of an order verification request. The static factory fills in the purchase
 * identifiers the caller passes, adds device, package, game and advertising values taken from the
 * GameCenterSDK singleton, stamps a time in seconds and sets a seed last. The other public fields,
 * such as price, pay type, server, role, mac and ip, keep their Java defaults unless a caller sets
 * them through the plain setters afterwards.
 */
package com.elvator.gamecenter.domain.request;

import com.elvator.gamecenter.GameCenterSDK;
import com.elvator.gamecenter.utils.DeviceUtils;
import com.elvator.gamecenter.utils.SDKTools;

public class VerifyOrderRequest {

    public String price;
    public int pay_type;
    /**
     * Unlike its neighbours this field is private, so only setPlat_type can change it; create
     * never calls that setter, so it stays null unless a caller sets it.
     */
    private String plat_type;
    public String server_id;
    public String role_id;
    /**
     * Amount in micros as a long, kept beside the String price; create sets neither, so they stay
     * 0 and null.
     */
    public long price_amount_micros;
    public String price_currency_code;
    public String device_model;
    public String manufacturer;
    public long ts;
    public int seed;
    public String advertising_id;
    public String receipt;
    public String order_id;
    public String sku;
    public String purchase_token;
    public String cp_order_id;
    public int game_id;
    public long account_id;
    public String device;
    public String os;
    public String mac;
    public String ip;
    public String package_name;
    public String version;

    /**
     * GameCenterSDK must already hold its application and SDK parameters, because the device id,
     * package name, game id and advertising id are read from them here. The arguments are stored
     * as given and none are checked, so a null order id or token goes into the request unchanged.
     */
    public static VerifyOrderRequest create(long accountID, String cpOrderId, String orderId,
                                            String sku, String token, String receipt){

        VerifyOrderRequest req = new VerifyOrderRequest();
        req.setDevice(DeviceUtils.getDeviceId(GameCenterSDK.getInstance().getApplication()));
        req.setOs("ANDROID");

        req.setPackage_name(GameCenterSDK.getInstance().getSdkParams().getPackageName());
        req.setVersion("4.7.3");

        req.setAccount_id(accountID);
        req.setCp_order_id(cpOrderId);
        req.setGame_id(GameCenterSDK.getInstance().getSdkParams().getGameName());
        req.setOrder_id(orderId);
        req.setSku(sku);
        req.setReceipt(receipt);
        req.setPurchase_token(token);
        req.setAdvertising_id(GameCenterSDK.getInstance().getSdkParams().getAdID());

        // The value is in seconds, not milliseconds: integer division drops the remainder, so
        // 12345 ms becomes 12.
        req.setTs(System.currentTimeMillis()/1000);
        req.setDevice_model(DeviceUtils.getDeviceModel());
        req.setManufacturer(DeviceUtils.getDeviceManuf());
        // The seed is computed last, after every other value this factory sets, so the request
        // passed to randomSeed already carries them; moving this line up would hand it a partly
        // filled request.
        req.setSeed(SDKTools.randomSeed(req));

        return req;
    }


    public void setPrice(String price) {
        this.price = price;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }


    public void setPlat_type(String plat_type) {
        this.plat_type = plat_type;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setPrice_amount_micros(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    public void setDevice_model(String device_model) {
        this.device_model = device_model;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public void setSeed(int seed) {
        this.seed = seed;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setPurchase_token(String purchase_token) {
        this.purchase_token = purchase_token;
    }

    public void setCp_order_id(String cp_order_id) {
        this.cp_order_id = cp_order_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
