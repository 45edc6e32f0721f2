package com.appsflyer;

/** Stand-in for AppsFlyer's AFAdRevenueData (not the real library): the revenue of one ad impression. */
public final class AFAdRevenueData {
    /**
     * This stub has no getters, while AppsFlyer's class exposes all four values through getters.
     */
    private final String monetizationNetwork;
    private final MediationNetwork mediationNetwork;
    private final String currencyIso4217Code;
    private final double revenue;

    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork,
                           String currencyIso4217Code, double revenue) {
        this.monetizationNetwork = monetizationNetwork;
        this.mediationNetwork = mediationNetwork;
        this.currencyIso4217Code = currencyIso4217Code;
        this.revenue = revenue;
    }

    @Override
    public String toString() {
        return revenue + " " + currencyIso4217Code + " from " + monetizationNetwork + " via " + mediationNetwork;
    }
}
