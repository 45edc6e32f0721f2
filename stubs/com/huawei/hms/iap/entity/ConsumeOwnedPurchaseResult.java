// Stand-in for Huawei HMS IAP (not the real library): answer of a successful consumeOwnedPurchase.
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseResult {
}
