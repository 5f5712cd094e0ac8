/*
 * Defines local storage access for courseware rows scoped by school and user: listing, lookup by
 * id, the highest id in use, insert, delete, full update, and targeted updates of the table of
 * contents and the video cache.
 */
package elearning.qsjs.courseware.dao;

import elearning.qsjs.courseware.entity.CoursewareEntity;

import java.util.List;

public interface CoursewareItemDao {

    List<CoursewareEntity> listItems(String schoolId,String userId);


    CoursewareEntity findItem(int id, String schoolId, String userId);

    int getMaxId();


    void insert(CoursewareEntity coursewareEntity);

    int delete(CoursewareEntity coursewareEntity);

    void update(CoursewareEntity coursewareEntity);

    // also resets changeStatus, uploadStatus and progress to 0
    void updateTocNodes(int newId, String newVersion, String newJson, int oldId, String oldVersion);

    void updateVideoCache(int id, String videoCacheBean, String schoolId, String userId);


}
