// Stand-in for Huawei HMS's task API (com.huawei.hmf.tasks; not the real library): told of a successful task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
