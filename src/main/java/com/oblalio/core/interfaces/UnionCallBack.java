/*
 * Result callback that receives either one success value of type T or a failure message.
 */
package com.oblalio.core.interfaces;

public interface UnionCallBack<T> {
    void onSuccess(T result);

    void onFailure(String msg);
}
