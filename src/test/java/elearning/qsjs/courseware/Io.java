package elearning.qsjs.courseware;

import com.obrario.libbase.db.DatabaseManager;

import elearning.qsjs.courseware.dao.CoursewareItemDao;
import elearning.qsjs.courseware.entity.CoursewareEntity;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Room refuses the main thread: the courseware and material tests read and seed it on another one. */
public final class Io {
    /** Where the replacement server serves its files. */
    public static final String BASE = "http://127.0.0.1:" + backend.Backend.PORT;

    private static final ExecutorService IO = Executors.newSingleThreadExecutor();

    public static <T> T get(Callable<T> read) {
        try {
            return IO.submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static CoursewareItemDao coursewares() {
        return DatabaseManager.getDao(CoursewareItemDao.class);
    }

    /** The courseware row of the degree-school teacher (teacher2, school 2), or null. */
    public static CoursewareEntity row(int id) {
        return get(() -> coursewares().findItem(id, "2", "1002"));
    }

    /** A courseware row of teacher2's, as the app keeps it. */
    public static CoursewareEntity insert(int id, String name, String version, int changeStatus, String tocJson, String cacheBeansJson) {
        CoursewareEntity entity = new CoursewareEntity();
        entity.setId(id);
        entity.setName(name);
        entity.setSummary(name);
        entity.setVersion(version);
        entity.setChangeStatus(changeStatus);
        entity.setTocJson(tocJson);
        entity.setCacheBeansJson(cacheBeansJson);
        entity.setUserId("1002");
        entity.setSchoolId("2");
        entity.setUpdateTime(System.currentTimeMillis());
        get(() -> {
            coursewares().insert(entity);
            return null;
        });
        return entity;
    }

    /** The body of a file the server keeps (its storage URL). */
    public static String fetch(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private Io() {
    }
}
