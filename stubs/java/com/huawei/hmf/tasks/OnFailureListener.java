// Stand-in for Huawei's task library (com.huawei.hmf.tasks), which no registry here serves: the failure callback of a task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
