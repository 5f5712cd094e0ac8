/*
 * Presenter contract: subscribe and unsubscribe take nothing and return nothing, leaving start and
 * release logic to implementers.
 */
package com.obrario.libcommon.interfaces;

/**
 * MVP中Presenter的基础接口
 */
public interface BasePresenter {

    void subscribe();

    void unsubscribe();
}
