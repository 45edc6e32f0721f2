// Stand-in for Huawei HMS's task API (com.huawei.hmf.tasks; not the real library): told when a task completes either way.
package com.huawei.hmf.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
