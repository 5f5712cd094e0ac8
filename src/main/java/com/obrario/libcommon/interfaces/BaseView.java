/*
 * Generic in the presenter type T, so each view receives its concrete presenter without a cast.
 */
package com.obrario.libcommon.interfaces;

/**
 * MVP中View的基础接口
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
