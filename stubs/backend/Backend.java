/*
 * Stand-in for the app's backend servers, which can't be had here. One HTTP server on this
 * machine answers every base URL of R.raw.config (svchome, homesvc, svcpx, toolsvc, peixunsvc,
 * io), the storage host that the Qiniu SDK uploads to (/upload) and the stored files
 * (/files/...). Its state is one JSON document, loaded from backend/seed.json, and every reply is
 * the app's JsonResult envelope {hr (0 = ok), message, data}. Verification codes go to the log.
 * Start: java -cp ... backend.Backend [port]; tests: Backend.start(port) ... Backend.stop().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class Backend {

    public static final int PORT = 18080;
    private static final int PAGE_SIZE = 10;
    /** Material.Type and Material.Status codes of the app's material library. */
    private static final int PPT = 0, AVAILABLE = 0, TRANS_ING = 1, TRANS_SUCCESS = 2, TRANS_FAIL = 3;
    /** LiveChannalStatusResponse codes. */
    private static final int LIVE_ON = 1, LIVE_PAUSED = 2, LIVE_ENDED = 3;
    /** The update of a courseware that changes nothing (the app then clears its changed mark). */
    private static final int UNCHANGED = -2063597559;
    private static final long CODE_LIFE = 10 * 60 * 1000L, UPLOAD_LIFE = 3600;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] SECRET = new byte[20];
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;
    private static String base;
    private static File files;
    private static JsonObject db;

    private interface Handler { Object on(Call call) throws Exception; }

    private static final class Route {
        final boolean open;
        final Handler handler;
        Route(boolean open, Handler handler) { this.open = open; this.handler = handler; }
    }

    /** A refused request: a non-zero hr with the message the app shows. */
    private static final class Fail extends RuntimeException {
        final int hr;
        final JsonElement data;
        Fail(int hr, String message) { this(hr, message, null); }
        Fail(int hr, String message, JsonElement data) { super(message); this.hr = hr; this.data = data; }
    }

    private static final class Call {
        final JsonObject body;
        final JsonElement raw;
        final Map<String, String> query;
        JsonObject user;

        Call(JsonElement raw, Map<String, String> query) {
            this.raw = raw;
            this.body = raw.isJsonObject() ? raw.getAsJsonObject() : new JsonObject();
            this.query = query;
        }

        String s(String key) {
            String v = str(body.get(key));
            return v != null ? v : query.get(key);
        }

        long n(String key) {
            String v = s(key);
            return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
        }

        String need(String key, String message) {
            String v = s(key);
            if (v == null || v.trim().isEmpty()) throw new Fail(1, message);
            return v.trim();
        }

        String userId() { return str(user.get("id")); }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        Thread.currentThread().join();
    }

    public static void start(int port) throws IOException {
        stop();
        files = Files.createTempDirectory("backend-files").toFile();
        InetAddress host = InetAddress.getLoopbackAddress();
        base = "http://" + host.getHostAddress() + ":" + port;
        reset();
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("serving " + base + ", files in " + files);
    }

    public static void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
            delete(files);
            files.delete();
        }
    }

    /** Back to the seed: state, sessions, codes and files. */
    public static void reset() throws IOException {
        synchronized (LOCK) {
            RANDOM.nextBytes(SECRET);
            String seed;
            try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
                seed = new String(read(in), StandardCharsets.UTF_8).replace("{base}", base);
            }
            db = new JsonParser().parse(seed).getAsJsonObject();
            db.add("sessions", new JsonObject());
            delete(files);
            for (Map.Entry<String, JsonElement> f : db.remove("files").getAsJsonObject().entrySet()) {
                write(file(f.getKey()), f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** The whole state, live: users, sessions, codes, classes ... (tests read it between calls). */
    public static JsonObject state() {
        return db;
    }

    /** The last code sent to a phone or email (SMS, email or image code). */
    public static String lastCode(String target) {
        synchronized (LOCK) {
            List<JsonObject> codes = where("codes", "target", target);
            return codes.isEmpty() ? null : str(codes.get(codes.size() - 1).get("code"));
        }
    }

    // ---------------------------------------------------------------- the handler table

    static {
        // url.svchome: UserApi
        open("svchome/home/user/login", c -> login(c.need("teleno", "请输入账号"), c.s("password")));
        open("svchome/home/user/loginByAuthCode", c ->
                session(user(take(c.s("token"), c.s("code"), "login", c.s("phone")).get("userId"))));
        open("svchome/home/user/checkPhoneValue", c -> find("users", "phone", c.need("phone", "请输入手机号")) != null);
        open("svchome/home/user/sendCodeForExistUser", c -> {
            int type = c.n("targetType") == 2 ? 2 : 1;
            String target = c.need("target", "请输入手机号");
            JsonObject user = find("users", type == 2 ? "email" : "phone", target);
            if (user == null) throw new Fail(1, type == 2 ? "该邮箱未绑定账号" : "该手机号未注册");
            return issue("login", target, type, user, 6).get("token");
        });
        open("svchome/home/user/getBindInfo", c -> {
            JsonObject user = account(c.need("account", "请输入账号"));
            String phone = user == null ? null : str(user.get("phone"));
            if (phone == null || phone.length() < 7) throw new Fail(1, user == null ? "账号不存在" : "该账号未绑定手机");
            return obj("phone", phone, "crypPhone", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        });
        open("svchome/home/user/verifyCode", c -> {
            check(c.s("token"), c.s("code"), "login", null).addProperty("verified", true);
            return true;
        });
        open("svchome/home/user/resetPassword", Backend::resetPassword);
        open("svchome/app/checkLatest", c -> db.get("version"));
        open("svchome/open/image/uploadImage", c -> {
            byte[] image = Base64.getMimeDecoder().decode(c.need("image", "请选择图片"));
            JsonObject row = add("images", new JsonObject());
            String key = "image/" + str(row.get("id")) + ".png";
            write(file(key), image);
            row.addProperty("url", base + "/files/" + key);
            return row;
        });
        open("svchome/open/verify/imageVerifyCode", c -> {
            JsonObject code = issue("image", c.need("phone", "请输入手机号"), 1, c.user, 4);
            return obj("token", code.get("token"), "image", Base64.getEncoder().encodeToString(png(str(code.get("code")))));
        });
        open("svchome/open/verify/smsVerifyCode", c -> {
            String phone = c.need("phone", "请输入手机号");
            take(c.s("token"), c.s("checkCode"), "image", phone);
            JsonObject owner = find("users", "phone", phone);
            if (owner != null && owner != c.user) throw new Fail(1, "该手机号已绑定其他账号");
            return issue("bind", phone, 1, c.user, 6).get("token");
        });
        auth("svchome/home/user/getUserSchoolList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement m : c.user.getAsJsonArray("schools")) {
                JsonObject school = find("schools", "schoolId", str(m.getAsJsonObject().get("schoolId"))).deepCopy();
                for (Map.Entry<String, JsonElement> e : m.getAsJsonObject().entrySet()) school.add(e.getKey(), e.getValue());
                list.add(school);
            }
            return list;
        });
        auth("svchome/home/user/getUserInfo", c -> view(c.user));
        auth("svchome/home/user/update", c -> {
            c.user.add("photoUrl", get("images", c.s("photoId"), "图片").get("url"));
            return true;
        });
        auth("svchome/home/user/checkBindInfo", c -> {
            String email = c.need("email", "请输入邮箱");
            JsonObject owner = find("users", "email", email);
            if (owner != null && owner != c.user) throw new Fail(1, "该邮箱已绑定其他账号", new JsonObject());
            return obj("tokenId", issue("bind", email, 2, c.user, 6).get("token"));
        });
        auth("svchome/home/user/saveBindInfo", c -> {
            JsonObject code = take(c.s("token"), c.s("code"), "bind", null);
            c.user.add(num(code, "targetType") == 2 ? "email" : "phone", code.get("target"));
            return true;
        });
        auth("svchome/home/user/bindCodeUserInfo", c ->
                add("qrLogins", obj("code", c.need("code", "二维码无效"), "userId", c.userId(), "time", now())));

        // the material library (MaterialDao, base url.svchome)
        auth("svchome/authorize/user/resource/list", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : where("resources", "userId", c.userId())) {
                if (c.s("resourceId") != null && !c.s("resourceId").equals(str(r.get("id")))) continue;
                JsonObject parent = find("resources", "id", str(r.get("parentId")));
                JsonObject v = copy(r, "userId");
                v.add("parentName", parent == null ? null : parent.get("name"));
                list.add(v);
            }
            return list;
        });
        auth("svchome/authorize/user/resource/uploadToken", c -> uploadToken("resource/" + c.userId(), c));
        auth("svchome/authorize/user/resource/upload", c -> {
            String parentId = c.s("parentId");
            if (parentId != null && !"0".equals(parentId)) mine(c, "resources", parentId, "目录");
            String url = c.s("url");
            JsonObject r = add("resources", obj("userId", c.userId(), "name", c.need("name", "请输入名称"),
                    "parentId", c.n("parentId"), "size", c.n("size"), "type", c.n("type"), "url", url,
                    "fileSuffix", url == null ? null : url.substring(url.lastIndexOf('.') + 1).toLowerCase(),
                    "status", c.n("type") == PPT ? TRANS_ING : AVAILABLE, "syncStatus", 0,
                    "createdTime", now(), "updatedTime", now()));
            if (c.n("type") == PPT) transcode(r);
            return copy(r, "userId");
        });
        auth("svchome/authorize/user/resource/edit", c -> {
            JsonObject r = mine(c, "resources", c.s("id"), "素材");
            r.addProperty("name", c.need("name", "请输入名称"));
            r.addProperty("parentId", c.n("parentId"));
            r.addProperty("updatedTime", now());
            return null;
        });
        auth("svchome/authorize/user/resource/delete", c -> {
            List<String> ids = new ArrayList<>();
            for (JsonElement id : c.body.getAsJsonArray("ids")) ids.add(id.getAsString());
            for (int i = 0; i < ids.size(); i++) {
                mine(c, "resources", ids.get(i), "素材");
                for (JsonObject child : where("resources", "parentId", ids.get(i))) ids.add(str(child.get("id")));
            }
            drop("resources", r -> ids.contains(str(r.get("id"))));
            return null;
        });

        // url.homesvc: SupportApi (the KF5 help desk)
        auth("homesvc/Support/GetUser", c -> c.user.has("kf5") ? c.user.get("kf5")
                : obj("kf5UserToken", "", "kf5UserId", 0, "kf5Email", c.user.get("email"), "kf5Phone", c.user.get("phone"),
                        "initialEmail", c.user.get("email")));
        auth("homesvc/Support/UpdateUser", c -> {
            c.user.add("kf5", obj("kf5UserId", c.n("kf5UserId"), "kf5UserToken", c.s("kf5UserToken"),
                    "kf5Email", c.s("kf5Email"), "kf5Phone", c.s("kf5Phone")));
            return null;
        });
        auth("homesvc/Support/GetFileList", c -> db.get("helpForums"));

        // url.peixunsvc: TeacherApi (classes, courses, students)
        auth("peixunsvc/Teacher/Class/GetClassList", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject k : where("classes", "schoolId", c.s("schoolId"), "teacherId", c.s("teacherId"))) {
                JsonObject v = copy(k, "courseIds");
                v.addProperty("inValidityPeriod", num(k, "beginTime") <= now() && now() <= num(k, "endTime"));
                v.addProperty("qrcodeUrl", base + "/peixunsvc/Student/Join?classId=" + str(k.get("id")));
                JsonArray courses = new JsonArray();
                for (JsonObject course : courses(k)) courses.add(obj("id", course.get("id"), "name", course.get("courseName")));
                v.add("courseList", courses);
                list.add(v);
            }
            return list;
        });
        auth("peixunsvc/Teacher/Class/Create", c -> {
            JsonObject k = obj("schoolId", c.s("schoolId"), "teacherId", c.s("teacherId"), "coverImageUrl", null, "courseIds", new JsonArray());
            add("classes", editClass(k, c));
            return null;
        });
        auth("peixunsvc/Teacher/Class/Update", c -> {
            editClass(get("classes", c.s("classId"), "班级"), c);
            return null;
        });
        auth("peixunsvc/Teacher/Class/Delete", c -> {
            String id = str(get("classes", c.s("classId"), "班级").get("id"));
            drop("classes", k -> id.equals(str(k.get("id"))));
            drop("students", s -> id.equals(str(s.get("classId"))));
            return null;
        });
        auth("peixunsvc/Teacher/Course/GetCourseList", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject course : courses(get("classes", c.s("classId"), "班级"))) {
                JsonObject v = course.deepCopy();
                v.addProperty("materialCount", where("materials", "courseId", str(course.get("id"))).size());
                v.addProperty("quizCount", where("quizzes", "courseId", str(course.get("id"))).size());
                list.add(v);
            }
            return list;
        });
        auth("peixunsvc/Teacher/Course/GetAllCourse", c -> where("courses", "schoolId", c.s("schoolId")));
        auth("peixunsvc/Teacher/Course/Create", c -> {
            JsonObject k = get("classes", c.s("classId"), "班级");
            JsonArray ids = k.getAsJsonArray("courseIds");
            JsonArray chosen = c.body.has("courseIds") ? c.body.getAsJsonArray("courseIds") : new JsonArray();
            if (chosen.size() == 0) {
                String name = c.need("name", "请输入课程名称");
                for (JsonObject course : courses(k)) {
                    if (name.equals(str(course.get("courseName")))) throw new Fail(1, "班级中已有同名课程");
                }
                chosen.add(add("courses", obj("schoolId", k.get("schoolId"), "courseName", name,
                        "coverImageUrl", null, "coursewares", new JsonArray())).get("id"));
            }
            for (JsonElement id : chosen) {
                get("courses", id.getAsString(), "课程");
                if (!strings(ids).contains(id.getAsString())) ids.add(id);
            }
            return null;
        });
        auth("peixunsvc/Teacher/Course/Delete", c -> {
            JsonArray ids = get("classes", c.s("classId"), "班级").getAsJsonArray("courseIds");
            int at = strings(ids).indexOf(c.s("courseId"));
            if (at < 0) throw new Fail(404, "课程不存在");
            ids.remove(at);
            return null;
        });
        auth("peixunsvc/Teacher/Course/GetMaterialList", c -> page(where("materials", "courseId", c.s("courseId")), c.n("page"), PAGE_SIZE));
        auth("peixunsvc/Teacher/Course/GetQuizList", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement q : page(where("quizzes", "courseId", c.s("courseId")), c.n("page"), PAGE_SIZE)) {
                list.add(copy(q.getAsJsonObject(), "questions"));
            }
            return list;
        });
        auth("peixunsvc/Teacher/Course/GetQuizDetail", c -> obj("questions", get("quizzes", c.s("quizId"), "练习").get("questions")));
        auth("peixunsvc/Teacher/Student/GetStudentList", c -> {
            List<JsonObject> students = where("students", "classId", str(get("classes", c.s("classId"), "班级").get("id")));
            return obj("totalCount", students.size(), "students", page(students, c.n("page"), PAGE_SIZE));
        });
        auth("peixunsvc/Teacher/Student/Create", c -> join(get("classes", c.s("classId"), "班级"), c, 1));
        open("peixunsvc/Student/Join", c -> {
            JsonObject k = get("classes", c.s("classId"), "班级");
            if (num(k, "quickJoin") != 1) throw new Fail(1, "该班级未开放扫码加入");
            return join(k, c, num(k, "needVerify") == 1 ? 0 : 1);
        });
        auth("peixunsvc/Teacher/Student/Remove", c -> {
            JsonObject s = student(c);
            drop("students", x -> x == s);
            return null;
        });
        auth("peixunsvc/Teacher/Student/Verify", c -> {
            student(c).addProperty("isVerified", 1);
            return null;
        });

        // url.svcpx: LiveApi (lives, recorded lessons, sharing)
        auth("svcpx/teacher/live/create", c -> {
            JsonObject k = get("classes", c.s("trainingClassId"), "班级");
            JsonObject course = get("courses", c.s("courseId"), "课程");
            JsonObject live = add("lives", obj("schoolId", c.s("schoolId"), "teacherId", c.n("teacherId"),
                    "classId", k.get("id"), "className", k.get("className"), "courseId", course.get("id"),
                    "courseName", course.get("courseName"), "name", c.s("title"),
                    "status", LIVE_ON, "beginTime", now(), "createdTime", now(), "chatRoomId", nextId()));
            String stream = "rtmp://" + InetAddress.getLoopbackAddress().getHostAddress() + "/live/" + str(live.get("id"));
            live.addProperty("pushRtmpUrl", stream);
            live.addProperty("pullRtmpUrl", stream);
            return pushInfo(live);
        });
        auth("svcpx/teacher/live/pause", c -> {
            liveStatus(c, LIVE_PAUSED);
            return null;
        });
        auth("svcpx/teacher/live/resume", c -> pushInfo(liveStatus(c, LIVE_ON)));
        auth("svcpx/teacher/live/end", c -> {
            liveStatus(c, LIVE_ENDED);
            return null;
        });
        auth("svcpx/teacher/live/delete", c -> {
            JsonObject live = get("lives", c.s("id"), "直播");
            drop("lives", x -> x == live);
            return null;
        });
        open("svcpx/open/live/checkStatus", c -> obj("status", get("lives", c.s("id"), "直播").get("status")));
        auth("svcpx/teacher/videos", c -> {
            // the schedule of the classes the teacher teaches: their lives and videos, whoever gives them
            List<JsonObject> lives = new ArrayList<>(), videos = new ArrayList<>();
            for (JsonObject k : where("classes", "schoolId", c.s("schoolId"), "teacherId", c.s("teacherId"))) {
                lives.addAll(where("lives", "classId", str(k.get("id"))));
                videos.addAll(where("videos", "classId", str(k.get("id"))));
            }
            return obj("liveClassList", lives, "teachScheduleVideoList", videos);
        });
        auth("svcpx/teacher/scheduleVideo/uploadToken", c -> uploadToken("video/" + c.userId(), c));
        auth("svcpx/teacher/scheduleVideo/upload", c -> {
            JsonObject v = c.body.deepCopy();
            v.remove("id");
            File stored = stored(c.s("contentUrl"));
            if (stored == null || !stored.isFile()) throw new Fail(1, "视频文件未上传");
            v.add("className", get("classes", c.s("classId"), "班级").get("className"));
            v.add("courseName", get("courses", c.s("courseId"), "课程").get("courseName"));
            v.addProperty("contentSize", stored.length());
            if (num(v, "createdTime") == 0) v.addProperty("createdTime", now());
            return add("videos", v).get("id");
        });
        auth("svcpx/teacher/scheduleVideo/delete", c -> {
            JsonObject video = get("videos", c.s("id"), "视频");
            drop("videos", x -> x == video);
            return null;
        });
        auth("svcpx/authorize/share/getInfo", c -> {
            JsonObject video = find("videos", "id", c.s("contentId"));
            if (video == null) video = get("lives", c.s("contentId"), "视频");
            long from = c.n("videoStartTime"), to = c.n("videoEndTime");
            String url = str(video.get("contentUrl")) + (to > from ? "#t=" + from + "," + to : "");
            return add("shares", obj("userId", c.userId(), "contentId", video.get("id"), "contentType", c.n("contentType"),
                    "title", video.get("name"), "description", video.get("className"), "shareUrl", url,
                    "imageUrl", null, "confirmed", false));
        });
        auth("svcpx/authorize/share/confirm", c -> {
            List<JsonObject> shares = where("shares", "userId", c.userId());
            if (shares.isEmpty()) throw new Fail(404, "分享不存在");
            shares.get(shares.size() - 1).addProperty("confirmed", true);
            return null;
        });

        // url.toolsvc: CoursewareApi (the teacher's own coursewares)
        auth("toolsvc/authorize/courseware/getByPage", c -> {
            List<JsonObject> rows = where("coursewares", "userId", c.userId());
            rows.sort((a, b) -> Long.compare(num(b, "updateTime"), num(a, "updateTime")));
            return obj("total", rows.size(), "rows", page(rows, c.n("page"), c.n("pageSize")));
        });
        auth("toolsvc/authorize/courseware/save", c -> copy(add("coursewares", toc(obj("userId", c.userId(),
                "name", c.need("name", "请输入课件名称"), "summary", c.s("summary"), "coverImgUrl", null, "version", "V1.0", "status", 0,
                "statusName", "草稿", "createTime", now(), "updateTime", now(), "fromApp", true), c)), "userId"));
        auth("toolsvc/authorize/courseware/update", c -> {
            JsonObject w = mine(c, "coursewares", c.s("coursewareId"), "课件");
            JsonObject before = w.deepCopy();
            w.addProperty("name", c.need("name", "请输入课件名称"));
            w.addProperty("summary", c.s("summary"));
            w.addProperty("coverImgUrl", c.s("coverImgUrl"));
            toc(w, c);
            if (w.equals(before)) throw new Fail(UNCHANGED, "课件没有改动");
            String[] v = str(w.get("version")).substring(1).split("\\.");
            w.addProperty("version", "V" + v[0] + "." + (Integer.parseInt(v[v.length - 1]) + 1));
            w.addProperty("updateTime", now());
            return copy(w, "userId");
        });
        auth("toolsvc/authorize/courseware/deleteById", c -> {
            JsonObject w = mine(c, "coursewares", c.s("coursewareId"), "课件");
            drop("coursewares", x -> x == w);
            return str(w.get("id"));
        });
        auth("toolsvc/authorize/courseware/uploadToken", c -> uploadToken("courseware/" + c.userId(), c));

        // url.io: BehaviorApi (raw bodies, kept as they come)
        open("io/qsjs/V5_4/behavior/track", c -> {
            for (JsonElement item : c.body.getAsJsonArray("behaviorItems")) table("behaviors").add(item);
            return null;
        });
        open("io/V5_3/UserBehavior/TrackCrashLog", c -> {
            table("crashLogs").add(c.raw);
            return null;
        });
    }

    private static void open(String path, Handler h) { ROUTES.put(path, new Route(true, h)); }

    private static void auth(String path, Handler h) { ROUTES.put(path, new Route(false, h)); }

    // ---------------------------------------------------------------- what the handlers share

    private static JsonObject login(String account, String password) {
        JsonObject user = account(account);
        if (user == null || !str(user.get("password")).equals(password)) throw new Fail(1, "账号或密码错误");
        return session(user);
    }

    /** A new token for the user; the user's earlier tokens go stale. */
    private static JsonObject session(JsonObject user) {
        String id = str(user.get("id"));
        JsonObject sessions = db.getAsJsonObject("sessions");
        sessions.entrySet().removeIf(e -> id.equals(e.getValue().getAsString()));
        String token = hex(16);
        sessions.addProperty(token, id);
        JsonObject view = view(user);
        view.addProperty("accessToken", token);
        // the school the user works in first, until the app saves the one chosen
        JsonArray schools = user.getAsJsonArray("schools");
        if (schools.size() > 0) view.add("schoolId", schools.get(0).getAsJsonObject().get("schoolId"));
        return view;
    }

    private static Object resetPassword(Call c) {
        JsonObject user = account(c.need("name", "请输入账号"));
        String password = c.need("newPassword", "请输入新密码");
        if (user == null) throw new Fail(1, "账号不存在");
        if ("true".equals(c.s("checkOldPassword"))) {
            if (!str(user.get("password")).equals(c.s("oldPassword"))) throw new Fail(1, "原密码错误");
        } else if (drop("codes", x -> x.has("verified") && str(user.get("id")).equals(str(x.get("userId")))) == 0) {
            throw new Fail(1, "请先验证手机号");
        }
        user.addProperty("password", password);
        String id = str(user.get("id"));
        db.getAsJsonObject("sessions").entrySet().removeIf(e -> id.equals(e.getValue().getAsString()));
        return true;
    }

    private static JsonObject account(String name) {
        for (String key : new String[]{"username", "phone", "email"}) {
            JsonObject user = find("users", key, name);
            if (user != null) return user;
        }
        return null;
    }

    private static JsonObject user(JsonElement id) {
        return get("users", str(id), "用户");
    }

    private static JsonObject view(JsonObject user) {
        return copy(user, "password", "schools", "kf5");
    }

    /** A code sent to a phone or email (here: to the log), with the token that names it. */
    private static JsonObject issue(String purpose, String target, int targetType, JsonObject user, int digits) {
        StringBuilder code = new StringBuilder();
        while (code.length() < digits) code.append(RANDOM.nextInt(10));
        log("code for " + target + " (" + purpose + "): " + code);
        return add("codes", obj("token", hex(16), "purpose", purpose, "target", target, "targetType", targetType,
                "userId", user == null ? null : user.get("id"), "code", code.toString(), "expires", now() + CODE_LIFE));
    }

    private static JsonObject check(String token, String code, String purpose, String target) {
        JsonObject c = find("codes", "token", token == null ? "" : token);
        if (c == null || !str(c.get("purpose")).equals(purpose) || !str(c.get("code")).equals(code)
                || num(c, "expires") < now() || target != null && !target.equals(str(c.get("target")))) {
            throw new Fail(1, "验证码错误或已过期");
        }
        return c;
    }

    /** A code is used once. */
    private static JsonObject take(String token, String code, String purpose, String target) {
        JsonObject c = check(token, code, purpose, target);
        drop("codes", x -> x == c);
        return c;
    }

    private static JsonObject editClass(JsonObject k, Call c) {
        if (c.n("endTime") < c.n("beginTime")) throw new Fail(1, "结束时间不能早于开始时间");
        k.addProperty("className", c.need("name", "请输入班级名称"));
        for (String key : new String[]{"beginTime", "endTime", "quickJoin", "needVerify"}) k.addProperty(key, c.n(key));
        return k;
    }

    private static List<JsonObject> courses(JsonObject k) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : strings(k.getAsJsonArray("courseIds"))) list.add(find("courses", "id", id));
        list.removeIf(x -> x == null);
        return list;
    }

    private static Object join(JsonObject k, Call c, int verified) {
        String phone = c.need("phone", "请输入手机号");
        if (find("students", "classId", str(k.get("id")), "phone", phone) != null) throw new Fail(1, "该学生已在班级中");
        return add("students", obj("classId", k.get("id"), "displayName", c.need("displayName", "请输入姓名"),
                "phone", phone, "isVerified", verified));
    }

    private static JsonObject student(Call c) {
        JsonObject s = find("students", "classId", c.s("classId"), "id", c.s("studentId"));
        if (s == null) throw new Fail(404, "学生不存在");
        return s;
    }

    private static JsonObject liveStatus(Call c, int status) {
        JsonObject live = get("lives", c.s("id"), "直播");
        if (num(live, "status") == LIVE_ENDED) throw new Fail(1, "直播已结束");
        live.addProperty("status", status);
        return live;
    }

    private static JsonObject pushInfo(JsonObject live) {
        return obj("id", live.get("id"), "rtmpPushUrl", live.get("pushRtmpUrl"), "chatRoomId", live.get("chatRoomId"));
    }

    /** Reads tocJson into tocNodes; each video node gets a content id. */
    private static JsonObject toc(JsonObject w, Call c) {
        String json = c.s("tocJson");
        JsonArray nodes = json == null ? new JsonArray() : new JsonParser().parse(json).getAsJsonArray();
        List<JsonArray> todo = new ArrayList<>();
        todo.add(nodes);
        for (int i = 0; i < todo.size(); i++) {
            for (JsonElement e : todo.get(i)) {
                JsonObject node = e.getAsJsonObject();
                if ("video".equals(str(node.get("type"))) && num(node, "contentId") == 0) node.addProperty("contentId", nextId());
                if (node.has("subTocInfo") && node.get("subTocInfo").isJsonArray()) todo.add(node.getAsJsonArray("subTocInfo"));
            }
        }
        w.add("tocNodes", nodes);
        if (c.body.has("fromApp")) w.add("fromApp", c.body.get("fromApp"));
        return w;
    }

    /** A row of the caller's own, by id. */
    private static JsonObject mine(Call c, String table, String id, String what) {
        JsonObject row = get(table, id, what);
        if (!c.userId().equals(str(row.get("userId")))) throw new Fail(404, what + "不存在");
        return row;
    }

    // ---------------------------------------------------------------- storage: upload tokens, uploads, files

    /** A Qiniu-style upload token (access key : signature : policy) for one key, and the key's URL. */
    private static JsonObject uploadToken(String folder, Call c) throws Exception {
        String type = c.s("fileType") == null ? "mp4" : c.s("fileType");
        String key = folder + "/" + (c.n("timestamp") == 0 ? now() : c.n("timestamp")) + "." + type;
        String policy = b64(GSON.toJson(obj("scope", "files:" + key, "deadline", now() / 1000 + UPLOAD_LIFE)).getBytes(StandardCharsets.UTF_8));
        return obj("key", key, "token", "backend:" + sign(policy) + ":" + policy, "url", base + "/files/" + key);
    }

    /** The key a token allows (null: any key), or a failure if the token is not one of ours. */
    private static String allowed(String token, String key) throws Exception {
        String[] parts = token == null ? new String[0] : token.split(":");
        // Only the signature and policy are checked; the access key in parts[0] is never compared,
        // unlike Qiniu, where the access key must name the account whose secret key signed the
        // token.
        if (parts.length != 3 || !sign(parts[2]).equals(parts[1])) throw new Fail(401, "bad token");
        JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (num(policy, "deadline") < now() / 1000) throw new Fail(401, "expired token");
        String scope = str(policy.get("scope")), scoped = scope.contains(":") ? scope.substring(scope.indexOf(':') + 1) : null;
        if (key != null && scoped != null && !scoped.equals(key)) throw new Fail(403, "key doesn't match the token");
        return scoped;
    }

    /** Qiniu form upload (POST /upload) and resumable upload (/upload/mkblk, bput, mkfile). */
    private static void upload(HttpExchange ex, String path, byte[] in) throws Exception {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
        String[] p = path.split("/");
        JsonObject reply;
        if (p.length == 1) {
            Map<String, byte[]> form = multipart(in, ex.getRequestHeaders().getFirst("Content-Type"));
            String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : null;
            String scoped = allowed(form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null, key);
            key = key != null ? key : scoped != null ? scoped : "upload/" + hex(8);
            File f = file(key);
            write(f, form.get("file"));
            reply = obj("key", key, "hash", etag(f));
        } else if (p[1].equals("mkblk") || p[1].equals("bput")) {
            allowed(token, null);
            // The block size that Qiniu's mkblk carries in its path (p[2]) is ignored here; the
            // block is simply whatever bytes this request sends.
            String ctx = p[1].equals("mkblk") ? hex(12) : p[2];
            File block = file(".blocks/" + ctx);
            if (p[1].equals("bput") && block.length() != Long.parseLong(p[3])) throw new Fail(400, "bad offset");
            block.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(block, true)) { out.write(in); }
            CRC32 crc = new CRC32();
            crc.update(in);
            // The checksum is always an empty string and no expired_at field is sent, unlike
            // Qiniu's mkblk and bput replies, which carry the block's checksum and an expiry time.
            reply = obj("ctx", ctx, "checksum", "", "crc32", crc.getValue(), "offset", block.length(), "host", base + "/upload");
        } else {
            String key = null;
            for (int i = 3; i + 1 < p.length; i += 2) {
                if (p[i].equals("key")) key = new String(Base64.getUrlDecoder().decode(p[i + 1]), StandardCharsets.UTF_8);
            }
            String scoped = allowed(token, key);
            key = key != null ? key : scoped != null ? scoped : "upload/" + hex(8);
            File f = file(key);
            f.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(f)) {
                for (String ctx : new String(in, StandardCharsets.UTF_8).split(",")) {
                    File block = file(".blocks/" + ctx);
                    out.write(Files.readAllBytes(block.toPath()));
                    block.delete();
                }
            }
            if (f.length() != Long.parseLong(p[2])) throw new Fail(400, "size mismatch");
            reply = obj("key", key, "hash", etag(f));
        }
        ex.getResponseHeaders().set("X-Reqid", hex(8));
        send(ex, 200, "application/json", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void download(HttpExchange ex, String key) throws IOException {
        File f = file(key);
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        long from = range != null && range.matches("bytes=\\d+-") ? Long.parseLong(range.substring(6, range.length() - 1)) : 0;
        if (from > 0 && from >= f.length()) {
            send(ex, 416, "text/plain", "range not satisfiable".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > 0) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (f.length() - 1) + "/" + f.length());
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(f.length() - from));
            ex.sendResponseHeaders(from > 0 ? 206 : 200, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, f.length() - from == 0 ? -1 : f.length() - from);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[65536];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
    }

    /**
     * The transcoding of an uploaded presentation into the zip of page images the app unpacks: one
     * image per slide of a .pptx, one for a .ppt. It runs in the background while the material
     * reads TRANS_ING; an unreadable file ends in TRANS_FAIL.
     */
    private static void transcode(JsonObject material) {
        File source = stored(str(material.get("url")));
        String key = source == null ? "" : str(material.get("url")).substring(base.length() + 7);
        new Thread(() -> {
            int pages = 0;
            try {
                File zip = file(key + ".zip");
                pages = source == null || !source.isFile() ? 0 : "pptx".equals(str(material.get("fileSuffix"))) ? slides(source) : 1;
                if (pages > 0) {
                    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                        for (int i = 1; i <= pages; i++) {
                            out.putNextEntry(new ZipEntry(String.format("%03d.png", i)));
                            out.write(png(String.valueOf(i)));
                        }
                    }
                }
            } catch (Exception e) {
                pages = 0;
            }
            synchronized (LOCK) {
                material.addProperty("status", pages > 0 ? TRANS_SUCCESS : TRANS_FAIL);
                if (pages > 0) material.addProperty("url", base + "/files/" + key + ".zip");
                material.addProperty("updatedTime", now());
            }
            log("transcoded " + key + ": " + pages + " pages");
        }).start();
    }

    private static int slides(File pptx) throws IOException {
        int slides = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(pptx))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().matches("ppt/slides/slide\\d+\\.xml")) slides++;
            }
        }
        return slides;
    }

    /** Digits drawn as seven-segment figures, dark on white, as PNG (captcha images, slide pages). */
    private static byte[] png(String digits) throws IOException {
        int u = 6;
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] rects = {{0, 0, 5, 1}, {4, 0, 1, 5}, {4, 4, 1, 5}, {0, 8, 5, 1}, {0, 4, 1, 5}, {0, 0, 1, 5}, {0, 4, 5, 1}};
        BufferedImage img = new BufferedImage((digits.length() * 7 + 1) * u, 11 * u, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, 0xFFFFFF);
        for (int i = 0; i < digits.length(); i++) {
            for (int s = 0; s < 7; s++) {
                if ((segments[digits.charAt(i) - '0'] >> s & 1) == 0) continue;
                int[] r = rects[s];
                for (int y = 0; y < r[3] * u; y++) {
                    for (int x = 0; x < r[2] * u; x++) img.setRGB((1 + i * 7 + r[0]) * u + x, (1 + r[1]) * u + y, 0x333333);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Qiniu's etag: SHA-1 of the file (one 4 MB block) or of the blocks' SHA-1s, URL-safe base64. */
    private static String etag(File f) throws Exception {
        ByteArrayOutputStream sums = new ByteArrayOutputStream();
        int blocks = 0;
        try (InputStream in = new FileInputStream(f)) {
            byte[] block = new byte[4 << 20];
            int n;
            do {
                n = fill(in, block);
                if (n == 0 && blocks > 0) break;
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(block, 0, n);
                sums.write(sha1.digest());
                blocks++;
            } while (n == block.length);
        }
        byte[] hash = blocks <= 1 ? sums.toByteArray() : MessageDigest.getInstance("SHA-1").digest(sums.toByteArray());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(blocks <= 1 ? 0x16 : 0x96);
        out.write(hash);
        return Base64.getUrlEncoder().encodeToString(out.toByteArray());
    }

    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new HashMap<>();
        for (int at = indexOf(body, boundary, 0), next; at >= 0; at = next) {
            int start = at + boundary.length + 2;
            next = indexOf(body, boundary, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0) break;
            Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(new String(body, start, head - start, StandardCharsets.UTF_8));
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, head + 4, next - 2));
        }
        return parts;
    }

    // ---------------------------------------------------------------- HTTP

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        int hr = 0;
        try {
            if (path.startsWith("files/")) {
                download(ex, path.substring(6));
                return;
            }
            byte[] in = read(ex.getRequestBody());
            if (path.equals("upload") || path.startsWith("upload/")) {
                upload(ex, path, in);
                return;
            }
            Route route = ROUTES.get(path);
            JsonObject reply;
            if (route == null) {
                reply = obj("hr", hr = 404, "message", "no such api: " + path);
            } else {
                Map<String, String> query = new HashMap<>();
                String raw = ex.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                String text = new String(in, StandardCharsets.UTF_8).trim();
                Call call = new Call(text.isEmpty() ? new JsonObject() : new JsonParser().parse(text), query);
                synchronized (LOCK) {
                    String token = ex.getRequestHeaders().getFirst("Authorization-QS");
                    JsonElement userId = token == null ? null : db.getAsJsonObject("sessions").get(token);
                    call.user = userId == null ? null : find("users", "id", userId.getAsString());
                    if (!route.open && call.user == null) {
                        hr = 401;
                        send(ex, 401, "application/json", GSON.toJson(obj("hr", 401, "message", "登录已失效，请重新登录")).getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                    try {
                        reply = obj("hr", 0, "message", "ok", "data", route.handler.on(call));
                    } catch (Fail f) {
                        reply = obj("hr", hr = f.hr, "message", f.getMessage(), "data", f.data);
                    }
                }
            }
            send(ex, route == null ? 404 : 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Fail f) {
            hr = f.hr;
            send(ex, f.hr, "application/json", GSON.toJson(obj("error", f.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            hr = 500;
            e.printStackTrace();
            send(ex, 500, "application/json", GSON.toJson(obj("hr", 500, "message", String.valueOf(e), "error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            log(ex.getRequestMethod() + " /" + path + " -> " + hr);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    // ---------------------------------------------------------------- the JSON state

    private static JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** Rows whose fields equal the given values (key, value, key, value ...). */
    private static List<JsonObject> where(String table, String... kv) {
        List<JsonObject> rows = new ArrayList<>();
        next:
        for (JsonElement e : table(table)) {
            for (int i = 0; i < kv.length; i += 2) {
                if (kv[i + 1] == null || !kv[i + 1].equals(str(e.getAsJsonObject().get(kv[i])))) continue next;
            }
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    private static JsonObject find(String table, String... kv) {
        List<JsonObject> rows = where(table, kv);
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static JsonObject get(String table, String id, String what) {
        JsonObject row = find(table, "id", id);
        if (row == null) throw new Fail(404, what + "不存在");
        return row;
    }

    private static JsonObject add(String table, JsonObject row) {
        row.addProperty("id", nextId());
        table(table).add(row);
        return row;
    }

    private static int drop(String table, Predicate<JsonObject> which) {
        int dropped = 0;
        for (Iterator<JsonElement> it = table(table).iterator(); it.hasNext(); ) {
            if (which.test(it.next().getAsJsonObject())) {
                it.remove();
                dropped++;
            }
        }
        return dropped;
    }

    private static long nextId() {
        long id = db.get("seq").getAsLong() + 1;
        db.addProperty("seq", id);
        return id;
    }

    private static JsonArray page(List<JsonObject> rows, long page, long size) {
        JsonArray list = new JsonArray();
        for (long i = page * size; i < rows.size() && i < (page + 1) * size; i++) list.add(rows.get((int) i));
        return list;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject copy(JsonObject o, String... without) {
        JsonObject c = o.deepCopy();
        for (String key : without) c.remove(key);
        return c;
    }

    private static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsString());
        return list;
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String key) {
        String v = str(o.get(key));
        return v == null || v.isEmpty() ? 0 : (long) Double.parseDouble(v);
    }

    // ---------------------------------------------------------------- small helpers

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
        return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    /** A stored file by key; keys can't leave the files folder. */
    private static File file(String key) {
        File f = new File(files, key);
        try {
            if (!f.getCanonicalPath().startsWith(files.getCanonicalPath() + File.separator)) throw new Fail(403, "bad key");
        } catch (IOException e) {
            throw new Fail(403, "bad key");
        }
        return f;
    }

    /** The stored file behind one of our /files/ URLs, or null. */
    private static File stored(String url) {
        return url != null && url.startsWith(base + "/files/") ? file(url.substring(base.length() + 7)) : null;
    }

    private static void write(File f, byte[] data) throws IOException {
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data == null ? new byte[0] : data);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            delete(c);
            c.delete();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static int fill(InputStream in, byte[] buf) throws IOException {
        int n = 0;
        for (int r; n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0; ) n += r;
        return n;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (data[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }

    private Backend() {
    }
}
