/*
 * Marker interface that ties live-module views to BaseView and their presenter type.
 */
package com.obrario.liblive.contract;

import com.obrario.libcommon.interfaces.BaseView;

public interface LiveBaseView<T> extends BaseView<T> {
}
