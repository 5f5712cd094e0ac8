/*
 * Marker interface giving every live-module presenter one shared BasePresenter type.
 */
package com.obrario.liblive.contract;

import com.obrario.libcommon.interfaces.BasePresenter;

public interface LiveBasePresenter extends BasePresenter {
}
