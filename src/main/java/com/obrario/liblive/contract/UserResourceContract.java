/*
 * Contract for user resources. The Presenter loads them and marks one as current by index. The
 * View displays the loaded list and shows or hides it, and selection or hiding is reported as a
 * Status.
 */
package com.obrario.liblive.contract;

import com.obrario.liblive.bean.UserResource;

import java.util.List;

public interface UserResourceContract {
    interface Presenter  extends LiveBasePresenter{
        void onStatusChanged(Status status);
        void loadUserResource();
        void setCurrentResource(int index);
    }

    interface View extends LiveBaseView<Presenter>{
        void onUserResourceLoaded(List<UserResource> userResources);
        void showUserResource(boolean show);
    }
    enum Status{
        RESOURCE_SELECTED, RESOURCE_HIDE
    }
}
