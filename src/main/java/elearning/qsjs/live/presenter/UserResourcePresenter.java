/*
 * Loads synced materials, keeps the images and PPTs, and lists them in the view; when the user
 * picks one, its image paths are published through LiveRoomStatusPublisher. setCurrentResource
 * relies on a prior non-empty load, because positions index materials, which keeps the same order
 * as the userResources shown. Statuses from the view go to the publisher, and SHOW_REPOSITORY from
 * the toolbar opens the list.
 */
package elearning.qsjs.live.presenter;

import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.obrario.libcommon.utils.ListUtil;
import com.obrario.liblive.bean.UserResource;
import com.obrario.liblive.contract.LiveToolbarContract;
import com.obrario.liblive.contract.UserResourceContract;
import com.obrario.libmaterial.MaterialManager;
import com.obrario.libmaterial.material.bean.Material;

import elearning.qsjs.live.model.LiveRoomStatusPublisher;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserResourcePresenter implements UserResourceContract.Presenter, LiveRoomStatusPublisher.RoomStatusCallback {

    private final UserResourceContract.View view;

    private final LiveRoomStatusPublisher roomStatusPublisher;

    /**
     * The image and PPT materials of the last non-empty load, in the order of userResources. An
     * empty or failed load leaves the previous value in place.
     */
    List<Material> materials;

    /**
     * Built alongside materials with one entry per kept material, holding its name and local path.
     */
    private List<UserResource> userResources;

    public UserResourcePresenter(UserResourceContract.View view) {
        this.roomStatusPublisher = LiveRoomStatusPublisher.getInstance();
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void subscribe() {
        roomStatusPublisher.subscribe(this);
    }

    @Override
    public void unsubscribe() {
        roomStatusPublisher.unsubscribe(this);
    }

    @Override
    public void loadUserResource() {
        MaterialManager.getSyncedMaterial()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Material>>() {
                    @Override
                    public void accept(List<Material> materials) {
                        onMaterials(materials);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onError(throwable);
                    }
                });
    }

    /**
     * Does nothing before a non-empty load. A PPT's local path is a directory whose file names are
     * sorted in String order and joined to that path; an image gives a single path.
     */
    @Override
    public void setCurrentResource(int position) {
        if (!ListUtil.isEmpty(materials)) {
            Material material = materials.get(position);

            List<String> imagePaths = new ArrayList<>();
            if (material.getType() == Material.Type.PPT.id()) {
                String imagesDir = material.getLocalPath();

                //ppt本地路径是目录，获取图片文件列表
                File dirFile = new File(imagesDir);
                // If a PPT's path is not a directory, no resources are published and the previous
                // selection remains.
                if (dirFile.isDirectory()) {
                    String list[] = dirFile.list();
                    Arrays.sort(list);
                    for (String name : list) {
                        imagePaths.add(imagesDir + File.separator + name);
                    }
                    roomStatusPublisher.setResources(imagePaths);
                }
            } else {
                //只有一张图片
                imagePaths.add(material.getLocalPath());
                roomStatusPublisher.setResources(imagePaths);
            }

        }
    }

    /**
     * Statuses raised by the view are passed straight to the publisher without local handling.
     */
    @Override
    public void onStatusChanged(UserResourceContract.Status status) {
        roomStatusPublisher.updateRoomStatus(status);
    }

    /**
     * Reacts only to SHOW_REPOSITORY; all other statuses are ignored.
     */
    @Override
    public void onRoomStatusUpdate(Object status) {
        if (status instanceof LiveToolbarContract.Status) {
            switch ((LiveToolbarContract.Status) status) {
                case SHOW_REPOSITORY:
                    view.showUserResource(true);
                    break;
            }
        }
    }

    /**
     * A non-empty result replaces both lists. If no item is an image or PPT, the view gets an
     * empty list. An empty or null result sends null and keeps the earlier lists.
     */
    private void onMaterials(List<Material> data) {
        if (!ListUtil.isEmpty(data)) {
            materials = new ArrayList<>();
            userResources = new ArrayList<>();
            for (Material material : data) {
                if (material.getType() == Material.Type.IMAGE.id() || material.getType() == Material.Type.PPT.id()) {
                    materials.add(material);
                    UserResource resource = new UserResource();
                    resource.setName(material.getName());
                    resource.setUrl(material.getLocalPath());
                    userResources.add(resource);
                }
            }
            view.onUserResourceLoaded(userResources);
        } else {
            view.onUserResourceLoaded(null);
        }
    }

    /**
     * A failure is reported to the view the same way as an empty load.
     */
    private void onError(Throwable throwable) {
        view.onUserResourceLoaded(null);
    }
}
