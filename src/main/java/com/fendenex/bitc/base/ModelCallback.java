/*
 * Callback that receives either the loaded model of type M or the error that stopped it.
 */
package com.fendenex.bitc.base;

public interface ModelCallback<M>{
	void onSuccess(M model);
	void onError(Throwable throwable);
}
