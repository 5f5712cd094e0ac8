package elearning.bean.response;

import java.util.List;

/**
 * 班级学生列表的一页，totalCount 为学生总数
 */
public class ClassStudentResponse {
    /**
     * Counts every student in the class, not just this page, so it can exceed students.size();
     * comparing the two tells whether more pages remain.
     */
    private int totalCount;
    private List<Student> students;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Student> getStudents() {
        return students;
    }

    public static class Student {
        /**
         * isVerified 的值：已审核
         */
        public static final int VERIFIED = 1;

        private String id;
        private String displayName;
        private String phone;
        private int isVerified;

        public String getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getPhone() {
            return phone;
        }

        public int getIsVerified() {
            return isVerified;
        }
    }
}
