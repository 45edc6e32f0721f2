// Stand-in for Huawei HMS IAP (not the real library): answer of a successful isEnvReady.
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
