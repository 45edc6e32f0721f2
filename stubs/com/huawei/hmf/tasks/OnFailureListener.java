// Stand-in for Huawei HMS's task API (com.huawei.hmf.tasks; not the real library): told of a failed task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
