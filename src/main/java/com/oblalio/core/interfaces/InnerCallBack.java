/*
 * Forwards both results unchanged to the wrapped callback. Subclasses such as the init, logout,
 * login and pay callbacks differ only in type. The wrapped callback must not be null.
 */
package com.oblalio.core.interfaces;

public class InnerCallBack<T> implements UnionCallBack<T> {
    private UnionCallBack<T> mCallBack;

    public InnerCallBack(UnionCallBack<T> callBack) { mCallBack = callBack; }

    @Override
    public void onSuccess(T result) { mCallBack.onSuccess(result); }

    @Override
    public void onFailure(String msg) { mCallBack.onFailure(msg); }
}
