// Stand-in for Huawei's task library (com.huawei.hmf.tasks), which no registry here serves: the success callback of a task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
