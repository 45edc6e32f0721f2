package com.appsflyer;

/** Stand-in for AppsFlyer's MediationNetwork (not the real library): the ad mediation platforms. */
public enum MediationNetwork {
    APPLOVIN_MAX
}
