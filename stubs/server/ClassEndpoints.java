/*
 * Part of the backend stand-in (see StandInServer): the class tab's endpoints, as
 * ../shared/SERVER.md lists them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.copy;
import static server.StandInServer.page;
import static server.StandInServer.str;

final class ClassEndpoints {

    static void register(StandInServer server) {
        Store store = server.store;
        members(server, store);
        follows(server, store);
        notices(server, store);
        performances(server, store);
        server.on("class-grade/curriculum", call -> {
            JsonObject timetable = new JsonObject();
            JsonObject clazz = store.byField("classes", "id", call.get("classId"));
            timetable.addProperty("content", clazz == null ? null : str(clazz, "timetableNote"));
            List<JsonObject> lessons = store.where("curriculums", row -> str(row, "classId").equals(call.get("classId")));
            lessons.sort((a, b) -> a.get("dayOfTheWeek").getAsInt() != b.get("dayOfTheWeek").getAsInt()
                    ? a.get("dayOfTheWeek").getAsInt() - b.get("dayOfTheWeek").getAsInt()
                    : a.get("lessonNumber").getAsInt() - b.get("lessonNumber").getAsInt());
            JsonArray curriculums = new JsonArray();
            for (JsonObject lesson : lessons) {
                curriculums.add(copy(lesson, "name", "dayOfTheWeek", "lessonNumber"));
            }
            timetable.add("curriculums", curriculums);
            return timetable;
        });
        server.on("class-grade/getresource", call -> page(files(store,
                row -> call.get("classId").equals(str(row, "classId")) && call.get("type").equals(str(row, "type"))),
                call.getInt("current", 1), call.getInt("length", 20)));
        server.on("class-grade/uploadimage", call -> {
            for (com.google.gson.JsonElement item : new JsonParser().parse(call.get("classResources")).getAsJsonArray()) {
                JsonObject file = item.getAsJsonObject();
                file.addProperty("id", "cf" + System.nanoTime());
                file.addProperty("createTime", Endpoints.now());
                store.insert("classFiles", file);
            }
            return null;
        });
    }

    static List<JsonObject> files(Store store, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.where("classFiles", test)) {
            rows.add(0, store.withUrls(copy(row, "id", "name", "url", "type", "createTime"), "url"));
        }
        return rows;
    }

    static JsonObject account(Store store, String id) {
        return store.byField("accounts", "id", id);
    }

    /** Teachers, students and their parents. */
    private static void members(StandInServer server, Store store) {
        server.on("class-grade/teachers", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject taught : store.where("classTeachers", row -> str(row, "classId").equals(call.get("classId")))) {
                rows.add(teacherView(store, taught));
            }
            return rows;
        });
        server.on("class-grade/teacher-detail", call -> teacherView(store, store.byField("classTeachers", "id", call.get("id"))));
        server.on("class-grade/delete-teacher", call -> {
            store.delete("classTeachers", row -> str(row, "id").equals(call.get("id")));
            return null;
        });
        server.on("class-grade/patriarchs", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject student : store.where("students", row -> str(row, "classId").equals(call.get("classId")))) {
                JsonObject row = copy(student, "id", "name");
                JsonArray parents = new JsonArray();
                for (JsonObject follow : store.where("patriarchs", f -> str(f, "studentId").equals(str(student, "id")))) {
                    JsonObject parent = account(store, str(follow, "accountId"));
                    JsonObject view = new JsonObject();
                    view.addProperty("id", str(follow, "id"));
                    view.addProperty("name", str(parent, "name"));
                    view.addProperty("appellation", str(follow, "appellation"));
                    view.addProperty("mobilePhone", str(parent, "mobile"));
                    view.addProperty("url", store.url(str(parent, "portrit")));
                    parents.add(view);
                }
                row.add("patriarchs", parents);
                rows.add(row);
            }
            return rows;
        });
        server.on("class-grade/patriarch-detail", call -> {
            JsonObject follow = store.byField("patriarchs", "id", call.get("id"));
            if (follow == null) {
                return null;
            }
            JsonObject parent = account(store, str(follow, "accountId"));
            JsonObject view = new JsonObject();
            view.addProperty("id", str(follow, "id"));
            view.addProperty("name", str(parent, "name"));
            view.addProperty("studentName", str(store.byField("students", "id", str(follow, "studentId")), "name"));
            view.addProperty("mobilePhone", str(parent, "mobile"));
            view.addProperty("url", store.url(str(parent, "portrit")));
            return view;
        });
        server.on("class-grade/delete-student", call -> {
            store.delete("students", row -> str(row, "id").equals(call.get("studentId")));
            store.delete("patriarchs", row -> str(row, "studentId").equals(call.get("studentId")));
            return null;
        });
        server.on("class-grade/delete-patriarch", call -> {
            if (store.byField("patriarchs", "id", call.get("id")) == null) {
                return new StandInServer.Reply(404, "\u5bb6\u957f\u4e0d\u5b58\u5728", null);
            }
            store.delete("patriarchs", row -> str(row, "id").equals(call.get("id")));
            return null;
        });
    }

    static JsonObject teacherView(Store store, JsonObject taught) {
        if (taught == null) {
            return null;
        }
        JsonObject teacher = account(store, str(taught, "teacherId"));
        JsonObject clazz = store.byField("classes", "id", str(taught, "classId"));
        JsonObject view = new JsonObject();
        view.addProperty("id", str(taught, "id"));
        view.addProperty("name", str(teacher, "name"));
        view.addProperty("subject", str(taught, "subject"));
        view.addProperty("subjectId", str(taught, "subjectId"));
        view.addProperty("mobilePhone", str(teacher, "mobile"));
        view.addProperty("url", store.url(str(teacher, "portrit")));
        view.addProperty("classId", str(clazz, "id"));
        view.addProperty("className", str(clazz, "name"));
        view.addProperty("schoolId", str(clazz, "schoolId"));
        return view;
    }

    /** Searching a class's students and following them. */
    private static void follows(StandInServer server, Store store) {
        server.on("class-grade/cancel-attention", call -> {
            JsonObject parent = store.byField("accounts", "mobile", call.get("mobilePhone"));
            store.delete("patriarchs", row -> parent != null && str(row, "accountId").equals(str(parent, "id"))
                    && str(row, "studentId").equals(call.get("studentId")));
            return null;
        });
        server.on("class-grade/search-teacher", call -> {
            JsonObject teacher = store.byField("accounts", "mobile", call.get("mobilePhone"));
            List<JsonObject> rows = new ArrayList<>();
            if (teacher != null) {
                for (JsonObject taught : store.where("classTeachers", row -> str(row, "teacherId").equals(str(teacher, "id")))) {
                    rows.add(teacherView(store, taught));
                }
            }
            return rows;
        });
        server.on("class-grade/search-student", call -> {
            String name = call.get("name") == null ? "" : call.get("name");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject student : store.where("students", row -> str(row, "classId").equals(call.get("classId")) && str(row, "name").contains(name))) {
                rows.add(copy(student, "id", "name"));
            }
            return rows;
        });
        server.on("class-grade/student-detail", call -> {
            JsonObject student = store.byField("students", "id", call.get("id"));
            if (student == null) {
                return null;
            }
            JsonObject row = copy(student, "id", "name");
            JsonArray parents = new JsonArray();
            for (JsonObject follow : store.where("patriarchs", f -> str(f, "studentId").equals(str(student, "id")))) {
                JsonObject parent = account(store, str(follow, "accountId"));
                JsonObject view = new JsonObject();
                view.addProperty("id", str(follow, "id"));
                view.addProperty("name", str(parent, "name"));
                view.addProperty("appellation", str(follow, "appellation"));
                view.addProperty("mobilePhone", str(parent, "mobile"));
                parents.add(view);
            }
            row.add("patriarchs", parents);
            return row;
        });
        server.on("class-grade/save-attention", call -> {
            JsonObject parent = store.byField("accounts", "mobile", call.get("mobilePhone"));
            JsonObject student = store.byField("students", "id", call.get("studentId"));
            if (parent == null || student == null) {
                return new StandInServer.Reply(404, "\u5b66\u751f\u4e0d\u5b58\u5728", null);
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("id", "f" + System.nanoTime());
            follow.addProperty("accountId", str(parent, "id"));
            follow.addProperty("studentId", str(student, "id"));
            follow.addProperty("appellation", appellation(call.get("appellation")));
            List<JsonObject> parents = store.where("patriarchs", row -> str(row, "studentId").equals(str(student, "id")));
            if (parents.isEmpty()) {
                store.insert("patriarchs", follow);
                return null;
            }
            store.insert("pendingFollows", follow);
            for (JsonObject existing : parents) {
                JsonObject extras = new JsonObject();
                extras.addProperty("type", "attention");
                extras.addProperty("title", call.get("name") + "\u7533\u8bf7\u5173\u6ce8" + str(student, "name"));
                extras.addProperty("patriarchId", str(follow, "id"));
                JsonObject message = new JsonObject();
                message.addProperty("id", "sm" + System.nanoTime());
                message.addProperty("userId", str(existing, "accountId"));
                message.addProperty("title", str(extras, "title"));
                message.addProperty("createTime", Endpoints.now());
                message.addProperty("extras", extras.toString());
                store.insert("systemMessages", message);
            }
            return new StandInServer.Reply(200, "\u5df2\u63d0\u4ea4\u7533\u8bf7", null);
        });
        server.on("class-grade/not-confirmed-number", call -> {
            JsonObject follow = store.byField("patriarchs", "id", call.get("id"));
            if (follow == null) {
                return new StandInServer.Reply(404, "\u672a\u5173\u6ce8", null);
            }
            JsonObject student = store.byField("students", "id", str(follow, "studentId"));
            JsonObject pot = new JsonObject();
            pot.addProperty("classMessage", count(store, "classNotices", student, follow, true));
            pot.addProperty("classPerformance", count(store, "classPerformances", student, follow, true));
            JsonObject perSubject = new JsonObject();
            int homework = 0;
            for (JsonObject item : store.where("homeworks", row -> str(row, "studentId").equals(str(student, "id"))
                    && !row.get("checked").getAsBoolean())) {
                homework++;
                String subject = str(item, "subjectId");
                perSubject.addProperty(subject, perSubject.has(subject) ? perSubject.get(subject).getAsInt() + 1 : 1);
            }
            pot.addProperty("homework", homework);
            pot.add("homeworkCount", perSubject);
            return pot;
        });
    }

    /** Whether a class notice or 学业考察 reaches that student. */
    static boolean reaches(JsonObject item, JsonObject student) {
        JsonPrimitive classId = new JsonPrimitive(str(student, "classId"));
        JsonPrimitive studentId = new JsonPrimitive(str(student, "id"));
        return (item.has("classGrades") && item.getAsJsonArray("classGrades").contains(classId))
                || (item.has("students") && item.getAsJsonArray("students").contains(studentId));
    }

    private static int count(Store store, String table, JsonObject student, JsonObject follow, boolean unreplied) {
        int n = 0;
        for (JsonObject item : store.table(table)) {
            if (reaches(item, student) && (!item.has("reply") || item.get("reply").getAsBoolean())
                    && item.getAsJsonArray("repliedBy").contains(new JsonPrimitive(str(follow, "id"))) != unreplied) {
                n++;
            }
        }
        return n;
    }

    static JsonObject noticeView(Store store, JsonObject item, JsonObject follow) {
        JsonObject view = store.withUrls(copy(item, "id", "title", "content", "publishTime", "source", "reply", "coverUrl", "url"), "coverUrl", "url");
        view.addProperty("replied", follow != null && item.getAsJsonArray("repliedBy").contains(new JsonPrimitive(str(follow, "id"))));
        if (follow != null) {
            view.addProperty("studentId", str(follow, "studentId"));
        }
        return view;
    }

    /** The word for the relation that the app's follow dialog sends as "1" to "6", or "99" for any other. */
    static String appellation(String code) {
        String[] words = {"\u7238\u7238", "\u5988\u5988", "\u7237\u7237", "\u5976\u5976", "\u59e5\u7237", "\u59e5\u59e5"};
        return code != null && code.matches("[1-6]") ? words[Integer.parseInt(code) - 1] : "\u5176\u4ed6";
    }

    /** Rows of a table for a parent (userType 1, patriarchId) or for a class (userType 2). */
    static List<JsonObject> forReader(Store store, String table, String userType, String patriarchId, String classId) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject follow = "1".equals(userType) ? store.byField("patriarchs", "id", patriarchId) : null;
        JsonObject student = follow == null ? null : store.byField("students", "id", str(follow, "studentId"));
        for (JsonObject item : store.table(table)) {
            boolean shown = student != null ? reaches(item, student)
                    : classId != null && ((item.has("classGrades") && item.getAsJsonArray("classGrades").contains(new JsonPrimitive(classId)))
                    || classId.equals(str(item, "classId"))
                    || store.where("students", row -> classId.equals(str(row, "classId"))).stream().anyMatch(row -> reaches(item, row)));
            if (shown) {
                rows.add(0, noticeView(store, item, follow));
            }
        }
        return rows;
    }

    static List<JsonObject> statistics(Store store, JsonObject item, String classId) {
        List<JsonObject> rows = new ArrayList<>();
        if (item == null) {
            return rows;
        }
        for (JsonObject student : store.where("students", row -> str(row, "classId").equals(classId))) {
            if (!reaches(item, student) && !classId.equals(str(item, "classId"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("studentName", str(student, "name"));
            JsonArray parents = new JsonArray();
            boolean replied = false;
            for (JsonObject follow : store.where("patriarchs", f -> str(f, "studentId").equals(str(student, "id")))) {
                JsonObject parent = new JsonObject();
                boolean did = item.getAsJsonArray("repliedBy").contains(new JsonPrimitive(str(follow, "id")));
                parent.addProperty("patriarchName", str(account(store, str(follow, "accountId")), "name"));
                parent.addProperty("replied", did);
                parents.add(parent);
                replied |= did;
            }
            row.addProperty("replied", replied);
            row.addProperty("content", str(item, "title"));
            row.add("patriarchs", parents);
            rows.add(row);
        }
        return rows;
    }

    /** Class notices. */
    private static void notices(StandInServer server, Store store) {
        server.on("class-message", call -> page(forReader(store, "classNotices", call.get("userType"), call.get("patriarchId"), call.get("classid")),
                call.getInt("current", 1), call.getInt("length", 10)));
        server.on("class-message/classMessage", call -> page(forReader(store, "classNotices", "2", null, call.get("classId")),
                call.getInt("current", 1), call.getInt("length", 10)));
        server.on("class-message/delete-message", call -> {
            store.delete("classNotices", row -> str(row, "id").equals(call.get("messageId")));
            return null;
        });
        server.on("class-message/reply", call -> reply(store, "classNotices", call.get("messageId"), call.get("patriarchId")));
        server.on("class-message/class-grades", call -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject notice = store.byField("classNotices", "id", call.get("messageId"));
            if (notice != null) {
                for (com.google.gson.JsonElement classId : notice.getAsJsonArray("classGrades")) {
                    JsonObject clazz = store.byField("classes", "id", classId.getAsString());
                    JsonObject row = new JsonObject();
                    row.addProperty("id", str(clazz, "id"));
                    row.addProperty("name", str(clazz, "name"));
                    rows.add(row);
                }
            }
            return rows;
        });
        server.on("class-message/replied-statistics", call -> statistics(store, store.byField("classNotices", "id", call.get("id")), call.get("classId")));
        server.on("school/confimstatistics", call -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject notice = store.byField("schoolNotices", "id", call.get("noticeId"));
            if (notice != null) {
                for (com.google.gson.JsonElement receiver : notice.getAsJsonArray("receivers")) {
                    JsonObject row = new JsonObject();
                    row.addProperty("teacherName", str(account(store, receiver.getAsString()), "name"));
                    row.addProperty("confim", notice.getAsJsonArray("confirmedBy").contains(receiver));
                    rows.add(row);
                }
            }
            return rows;
        });
    }

    static Object reply(Store store, String table, String id, String patriarchId) {
        JsonObject item = store.byField(table, "id", id);
        if (item == null || store.byField("patriarchs", "id", patriarchId) == null) {
            return new StandInServer.Reply(404, "\u4e0d\u5b58\u5728", null);
        }
        if (!item.getAsJsonArray("repliedBy").contains(new JsonPrimitive(patriarchId))) {
            item.getAsJsonArray("repliedBy").add(patriarchId);
        }
        return new StandInServer.Reply(200, "\u786e\u8ba4\u6210\u529f", null);
    }

    /** 学业考察. */
    private static void performances(StandInServer server, Store store) {
        server.on("class-performance", call -> page(forReader(store, "classPerformances", call.get("userType"), call.get("patriarchId"), call.get("classId")),
                call.getInt("current", 1), call.getInt("length", 10)));
        server.on("class-performance/patriarch-look", call -> {
            JsonObject item = store.byField("classPerformances", "id", call.get("performanceId"));
            JsonObject bean = new JsonObject();
            bean.addProperty("content", item == null ? "" : str(item, "content"));
            bean.addProperty("attachmentUrl", item == null ? null : store.url(str(item, "attachmentUrl")));
            return bean;
        });
        server.on("class-performance/reply", call -> reply(store, "classPerformances", call.get("performanceId"), call.get("patriarchId")));
        server.on("class-performance/replied-statistics", call -> statistics(store, store.byField("classPerformances", "id", call.get("id")), call.get("classId")));
    }
}
