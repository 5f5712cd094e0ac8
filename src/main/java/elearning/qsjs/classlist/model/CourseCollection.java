/*
 * Keeps one shared list of class courses for the whole process and looks up a course's coursewares
 * by its ID. Callers must store the list with setClassCourseList before any lookup can find
 * anything.
 */
package elearning.qsjs.classlist.model;

import com.obrario.libcommon.utils.ListUtil;

import elearning.bean.response.ClassCourseResponse;

import java.util.ArrayList;
import java.util.List;

public class CourseCollection {

    private static CourseCollection instance = null;

    private List<ClassCourseResponse> classCourseList = new ArrayList<>();

    private CourseCollection() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check inside it stops two racing threads from each creating one.
     */
    public static CourseCollection getInstance() {
        if (instance == null) {
            synchronized (CourseCollection.class) {
                if (instance == null) {
                    instance = new CourseCollection();
                }
            }
        }
        return instance;
    }

    public void setClassCourseList(List<ClassCourseResponse> classCourseList) {
        this.classCourseList = classCourseList;
    }

    /**
     * 根据课程ID获取课件列表，找不到时返回null
     */
    public List<ClassCourseResponse.Courseware> getCourseWares(String courseId) {
        // A null or empty list falls straight through to the null result. If IDs repeat, the first
        // matching course wins.
        if (!ListUtil.isEmpty(classCourseList)) {
            for (ClassCourseResponse classCourseResponse : classCourseList) {
                if (classCourseResponse.getId().equals(courseId)) {
                    return classCourseResponse.getCoursewares();
                }
            }
        }
        return null;
    }

}
