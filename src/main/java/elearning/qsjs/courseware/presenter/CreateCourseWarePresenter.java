/*
 * Creates and edits courseware rows in the local database only, with no network call, and flags
 * each one with change status 1. createCourseware builds a new entity on the IO scheduler and
 * reports it to the view as an item. updateCourseware edits the given item, writes it on the IO
 * scheduler and closes the view. In both chains an error reaches the view as onSaveError(null).
 */
package elearning.qsjs.courseware.presenter;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import com.obrario.libbase.db.DatabaseManager;

import elearning.App;
import elearning.bean.response.CourseWareItem;
import elearning.qsjs.common.framwork.BasicPresenter;
import elearning.qsjs.courseware.cache.CoursewareRepository;
import elearning.qsjs.courseware.contract.CreateCoursewareContract;
import elearning.qsjs.courseware.dao.CoursewareItemDao;
import elearning.qsjs.courseware.entity.CoursewareEntity;
import io.reactivex.schedulers.Schedulers;

public class CreateCourseWarePresenter extends BasicPresenter<CreateCoursewareContract.CreateCoursewareView> implements CreateCoursewareContract.CreateCoursewarePresenter
{ @Override
    public void subscribe()
    {

    }

    @Override
    public void unsubscribe()
    {

    }

    public void createCourseware(final String name, final String summary)
    {
        // The placeholder object only serves to move the work below onto the IO scheduler; its
        // value is ignored.
        Observable.just(new Object())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Object>()
                {
                    @Override
                    public void accept(Object o) throws Exception
                    {
                        CoursewareEntity entity = new CoursewareEntity();
                        entity.setName(name);
                        entity.setSummary(summary);
                        entity.setChangeStatus(1);
                        entity.setVersion("V0.0");

                        // The id is one above the DAO's current maximum: if the largest id is 41,
                        // the new row gets 42.
                        entity.setId(DatabaseManager.getDao(CoursewareItemDao.class).getMaxId() + 1);
                        // A single timestamp fills both fields, so a new row has equal create and
                        // update times.
                        long time = System.currentTimeMillis();
                        entity.setCreateTime(time);
                        entity.setUpdateTime(time);
                        entity.setUserId(App.getUserResponse().getId());
                        entity.setSchoolId(App.getUserResponse().getSchoolId());

                        DatabaseManager.getDao(CoursewareItemDao.class).insert(entity);
                        // The view gets the item form of the stored entity, including the
                        // generated id.
                        getView().onSaveSuccess(CoursewareRepository.toItem(entity));
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        onError(throwable);
                    }
                    public void onError(Throwable throwable)
                    {
                        // Any exception from the DAO calls above ends here; the view gets null and
                        // no detail of the error.
                        getView().onSaveError(null);
                    }
                });


    }

    public void updateCourseware(String name, String summary, CourseWareItem courseWareItem)
    {
        // The passed item is changed in place on the calling thread. The caller's copy therefore
        // carries the new name, summary, change status 1 and update time even if the database
        // write later fails.
        courseWareItem.setName(name);
        courseWareItem.setSummary(summary);
        courseWareItem.setChangeStatus(1);
        courseWareItem.setUpdateTime(System.currentTimeMillis());

        // toEntity runs here on the calling thread; only the DAO update and the close happen on
        // the IO scheduler.
        Observable.just(CoursewareRepository.toEntity(courseWareItem))
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<CoursewareEntity>()
                {
                    @Override
                    public void accept(CoursewareEntity courseWareItem) throws Exception
                    {
                        onSuccess(courseWareItem);
                    }
                    private void onSuccess(CoursewareEntity courseWareItem)
                    {
                        DatabaseManager.getDao(CoursewareItemDao.class).update(courseWareItem);
                        getView().close();
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        onError(throwable);
                    }
                    public void onError(Throwable throwable)
                    {
                        getView().onSaveError(null);
                    }
                });
    }


}
