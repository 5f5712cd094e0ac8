/*
 * Uploads a courseware item to the server and mirrors the outcome into the local database and the
 * view. saveCourseware first checks the network. It then sends items that exist only locally
 * through a save call and every other item through an update call. Each call runs on the IO
 * scheduler, where a filter writes the failure or success state into CoursewareItemDao. Only
 * results that pass the filter reach the main thread, where the view shows the returned item;
 * failed responses and thrown errors end in onCourseWareLoaded instead, with the response or null.
 */
package elearning.qsjs.courseware.presenter;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import com.obrario.libbase.bean.JsonResult;
import com.obrario.libbase.bll.ServiceManager;
import com.obrario.libbase.db.DatabaseManager;
import com.obrario.libcommon.netbroadcast.NetReceiver;
import com.obrario.libcommon.utils.ToastUtil;
import com.google.gson.Gson;

import edu.www.qsjs.R;

import elearning.App;
import elearning.api.ElearningApiService;
import elearning.bean.request.SaveCoursewareRequest;
import elearning.bean.request.UpdateCoursewareRequest;
import elearning.bean.response.CourseWareItem;
import elearning.qsjs.common.framwork.BasicPresenter;
import elearning.qsjs.courseware.cache.CoursewareRepository;
import elearning.qsjs.courseware.contract.CoursewareDetailContract;
import elearning.qsjs.courseware.dao.CoursewareItemDao;
import elearning.qsjs.courseware.entity.CoursewareEntity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps no state of its own; each saveCourseware call builds its own request chain around the item
 * passed in.
 */
public class CoursewareDetailPresenter extends BasicPresenter<CoursewareDetailContract.CoursewareDetailView> implements CoursewareDetailContract.Presenter
{
    @Override
    public void subscribe()
    {

    }

    @Override
    public void unsubscribe()
    {

    }

    public void saveCourseware(CourseWareItem courseWareItem)
    {
        // With no network the method shows a toast and returns before any request, so neither the
        // item nor the database is touched.
        if(NetReceiver.isNetworkError(App.getAppContext()))
        {
            ToastUtil.toast(App.getAppContext(), R.string.network_error_tips);
            return;
        }

        // An item that exists only locally is sent as a new record built by buildSaveRequest; any
        // other item is sent whole through updateCourseware.
        if(courseWareItem.isLocalCourseware())
        {
            SaveCoursewareRequest request = buildSaveRequest(courseWareItem);
            ServiceManager.getService(ElearningApiService.class)
                    .saveCourseware(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .filter(new Predicate<JsonResult<CourseWareItem>>()
                    {
                        @Override
                        public boolean test(JsonResult<CourseWareItem> courseWareItemJsonResult) throws Exception
                        {
                            // The filter does its database work on the IO thread and returns true
                            // only for an ok response that carries data, so failures never reach
                            // the success consumer below.
                            boolean result = false;
                            if(!courseWareItemJsonResult.isOk() || courseWareItemJsonResult.getData() == null)
                            {
                                // A failed or empty response marks the item with upload status 2,
                                // writes it back, and hands the raw response to the view.
                                courseWareItem.setUploadStatus(2);
                                DatabaseManager.getDao(CoursewareItemDao.class).update(CoursewareRepository.toEntity(courseWareItem));
                                getView().onCourseWareLoaded(courseWareItemJsonResult);
                            }
                            else
                            {
                                CourseWareItem courseWareItem1 = courseWareItemJsonResult.getData();
                                // On success the stored row gets the server's id, version and toc
                                // nodes serialized to JSON, with the item's local id and version
                                // passed alongside them.
                                DatabaseManager.getDao(CoursewareItemDao.class)
                                        .updateTocNodes(courseWareItem1.getId(), courseWareItem1.getVersion()
                                                , new Gson().toJson(courseWareItem1.getTocNodes())
                                                , courseWareItem.getId(), courseWareItem.getVersion());
                                result = true;
                            }

                            return result;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonResult<CourseWareItem>>()
                    {
                        @Override
                        public void accept(JsonResult<CourseWareItem> courseWareItemJsonResult) throws Exception
                        {
                            onSuccess(courseWareItemJsonResult);
                        }

                        private void onSuccess(JsonResult<CourseWareItem> courseWareItemJsonResult)
                        {
                            // This runs on the main thread because of the observeOn above, and the
                            // view gets the server's copy rather than the local item.
                            getView().showCourseWare(courseWareItemJsonResult.getData());
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            onError(throwable);
                        }
                        private void onError(Throwable throwable)
                        {
                            // Any error in the chain lands here, including one thrown by the
                            // filter's database work. The item gets upload status 2 and is saved
                            // through the repository; the empty subscribe only starts that save.
                            // The view then receives null rather than a response.
                            courseWareItem.setUploadStatus(2);
                            CoursewareRepository.saveEntity(CoursewareRepository.toEntity(courseWareItem)).subscribe();

                            getView().onCourseWareLoaded(null);
                        }
                    });
        }
        else
        {
            // The update request is built from the whole item, not from selected fields as
            // buildSaveRequest does.
            UpdateCoursewareRequest request = new UpdateCoursewareRequest(courseWareItem);
            ServiceManager.getService(ElearningApiService.class)
                    .updateCourseware(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .filter(new Predicate<JsonResult<CourseWareItem>>()
                    {
                        @Override
                        public boolean test(JsonResult<CourseWareItem> courseWareItemJsonResult) throws Exception
                        {
                            boolean result = false;
                            if( (!courseWareItemJsonResult.isOk()) || courseWareItemJsonResult.getData() == null)
                            {
                                // Only a response whose hr equals this exact value takes the reset
                                // path; every other failure gets upload status 2, as a failed save
                                // does.
                                if(courseWareItemJsonResult.getHr() ==  -2063597559)
                                {
                                    // for this error code the local change and upload state are reset
                                    courseWareItem.setUploadStatus(0);
                                    courseWareItem.setChangeStatus(0);
                                    courseWareItem.setProgress(0);
                                }
                                else
                                {
                                    courseWareItem.setUploadStatus(2);
                                }
                                // On both failure paths the item's new state is written before the
                                // view receives the response.
                                DatabaseManager.getDao(CoursewareItemDao.class).update(CoursewareRepository.toEntity(courseWareItem));
                                getView().onCourseWareLoaded(courseWareItemJsonResult);
                            }
                            else
                            {
                                // On success the server's data replaces the local row, with change
                                // and upload status both cleared to 0.
                                CoursewareEntity entity = CoursewareRepository.toEntity(courseWareItemJsonResult.getData());
                                entity.setChangeStatus(0);
                                entity.setUploadStatus(0);

                                DatabaseManager.getDao(CoursewareItemDao.class).update(entity);
                                result = true;
                            }

                            return result;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonResult<CourseWareItem>>()
                    {
                        @Override
                        public void accept(JsonResult<CourseWareItem> courseWareItemJsonResult) throws Exception
                        {
                            onSuccess(courseWareItemJsonResult);
                        }
                        private void onSuccess(JsonResult<CourseWareItem> courseWareItemJsonResult)
                        {
                            getView().showCourseWare(courseWareItemJsonResult.getData());
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            onError(throwable);
                        }
                        private void onError(Throwable throwable)
                        {
                            // Handled as on the save path: status 2, saved via the repository, and
                            // null passed to the view.
                            courseWareItem.setUploadStatus(2);
                            CoursewareRepository.saveEntity(CoursewareRepository.toEntity(courseWareItem)).subscribe();

                            getView().onCourseWareLoaded(null);
                        }
                    });
        }
    }

    /**
     * Builds the create request from name and summary, with the toc nodes sent as one Gson JSON
     * string.
     */
    private SaveCoursewareRequest buildSaveRequest(CourseWareItem courseWareItem)
    {
        SaveCoursewareRequest result = new SaveCoursewareRequest(courseWareItem.getName(), courseWareItem.getSummary());
        result.setTocJson(new Gson().toJson(courseWareItem.getTocNodes()));
        return result;
    }


}
