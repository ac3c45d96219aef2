/*
 * Part of the backend stand-in (see StandInServer): the school intranet's endpoints, as
 * ../shared/SERVER.md lists them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.copy;
import static server.StandInServer.page;
import static server.StandInServer.str;

/**
 * Registers the intranet handlers on the shared store: school files, schools, classes, teachers
 * and students are read and written directly; meal fees and morning summaries match a requested
 * month or date by offsets from today; and the per-class morning-check counts read the
 * morningChecks rows that inspection/save writes.
 */
final class IntranetEndpoints {

    static void register(StandInServer server) {
        Store store = server.store;
        files(server, store);
        classes(server, store);
        morningChecks(server, store);
        server.on("studentmealfee/class-grade", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject fee : store.where("mealFees", row -> str(row, "classId").equals(call.get("classId"))
                    && java.time.LocalDate.now().withDayOfMonth(1).plusMonths(row.get("monthOffset").getAsInt()).toString().equals(call.get("month")))) {
                rows.add(copy(fee, "studentName", "lunchTotal", "excessive", "payable", "paidNum", "paidOpen"));
            }
            return rows;
        });
    }

    /** The school's files. Fees and summaries are seeded relative to today (offsets). */
    private static void files(StandInServer server, Store store) {
        server.on("school/getresource", call -> {
            JsonObject user = store.byField("accounts", "id", call.get("userId"));
            String schoolId = user == null ? null : str(user, "staffSchoolId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.where("schoolFiles", r -> str(r, "schoolId").equals(schoolId) && str(r, "type").equals(call.get("type")))) {
                rows.add(0, store.withUrls(copy(row, "id", "name", "url", "type", "createTime"), "url"));
            }
            return page(rows, call.getInt("current", 1), 10);
        });
        server.on("school/upload-image", call -> {
            for (JsonElement item : new JsonParser().parse(call.get("schoolResources")).getAsJsonArray()) {
                JsonObject file = item.getAsJsonObject();
                file.addProperty("id", "sf" + System.nanoTime());
                file.addProperty("createTime", Endpoints.now());
                if (!file.has("schoolId") || file.get("schoolId").isJsonNull()) {
                    return new StandInServer.Reply(400, "\u7f3a\u5c11\u5b66\u6821", null);
                }
                store.insert("schoolFiles", file);
            }
            return null;
        });
    }

    /** Schools, their classes, and a class's teachers and students. */
    private static void classes(StandInServer server, Store store) {
        server.on("school", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject school : store.table("schools")) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(school, "schoolId"));
                row.addProperty("name", str(school, "schoolName"));
                rows.add(row);
            }
            return rows;
        });
        server.on("class-grade/getclassgrade", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject clazz : store.where("classes", row -> str(row, "schoolId").equals(call.get("schoolId")))) {
                JsonObject row = copy(clazz, "id", "name", "schoolId", "classType");
                row.add("type", clazz.get("classType"));
                rows.add(row);
            }
            return rows;
        });
        server.on("class-grade/saveclassgrade", call -> {
            String id = call.get("id");
            JsonObject clazz = id == null || id.isEmpty() ? null : store.byField("classes", "id", id);
            if (clazz == null) {
                clazz = new JsonObject();
                clazz.addProperty("id", "c" + System.nanoTime());
                clazz.addProperty("schoolId", call.get("schoolId"));
                store.insert("classes", clazz);
            }
            clazz.addProperty("name", call.get("name"));
            clazz.addProperty("classType", call.getInt("classType", 0));
            return null;
        });
        server.on("class-grade/getschoolsubject", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject subject : store.where("subjects", row -> str(row, "schoolId").equals(call.get("schoolId")))) {
                rows.add(copy(subject, "id", "name"));
            }
            return rows;
        });
        server.on("class-grade/save-teacher", call -> {
            JsonObject teacher = store.byField("accounts", "mobile", call.get("mobilePhone"));
            if (teacher == null) {
                teacher = new JsonObject();
                teacher.addProperty("id", "u" + System.nanoTime());
                teacher.addProperty("username", call.get("mobilePhone"));
                teacher.addProperty("mobile", call.get("mobilePhone"));
                teacher.addProperty("name", call.get("name"));
                teacher.addProperty("teachername", call.get("name"));
                teacher.addProperty("sex", call.get("sex"));
                teacher.addProperty("password", "");
                teacher.addProperty("token", "token-" + call.get("mobilePhone"));
                store.insert("accounts", teacher);
            }
            for (String subjectId : call.get("subjectIds").split(",")) {
                if (subjectId.isEmpty()) {
                    continue;
                }
                JsonObject taught = new JsonObject();
                taught.addProperty("id", "ct" + System.nanoTime());
                taught.addProperty("classId", call.get("classId"));
                taught.addProperty("teacherId", str(teacher, "id"));
                taught.addProperty("subjectId", subjectId);
                taught.addProperty("subject", str(store.byField("subjects", "id", subjectId), "name"));
                store.insert("classTeachers", taught);
            }
            return null;
        });
        server.on("class-grade/save-student", call -> {
            JsonObject student = new JsonObject();
            student.addProperty("id", "st" + System.nanoTime());
            student.addProperty("name", call.get("name"));
            student.addProperty("classId", call.get("classId"));
            student.addProperty("sex", call.get("sex"));
            student.addProperty("nationality", call.get("nationality"));
            student.addProperty("birthday", call.get("birthday"));
            student.addProperty("address", call.get("address"));
            student.addProperty("lunchInSchool", call.get("lunchInSchool"));
            store.insert("students", student);
            return null;
        });
    }

    /** The morning checks of a school's classes, from the records the classes saved. */
    private static void morningChecks(StandInServer server, Store store) {
        server.on("school-inspection/summary", call -> {
            JsonObject summary = store.first("morningSummaries", row -> str(row, "schoolId").equals(call.get("schoolId"))
                    && java.time.LocalDate.now().plusDays(row.get("dayOffset").getAsInt()).toString().equals(call.get("date")));
            return summary == null ? "" : str(summary, "text");
        });
        server.on("school-inspection/class", call -> {
            String date = call.get("date");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject clazz : store.where("classes", row -> str(row, "schoolId").equals(call.get("classGrade.schoolId")))) {
                int students = store.where("students", row -> str(row, "classId").equals(str(clazz, "id"))).size();
                JsonObject row = new JsonObject();
                row.addProperty("classId", str(clazz, "id"));
                row.addProperty("className", str(clazz, "name"));
                row.addProperty("studentCount", students);
                row.addProperty("morningInspection", normal(store, clazz, date, 1));
                row.addProperty("morningInspectionUnusual", unusual(store, clazz, date, 1));
                row.addProperty("noonInspection", normal(store, clazz, date, 2));
                rows.add(row);
            }
            return page(rows, call.getInt("current", 1), 10);
        });
    }

    static List<JsonObject> records(Store store, JsonObject clazz, String date, int category) {
        return store.where("morningChecks", row -> str(row, "classId").equals(str(clazz, "id"))
                && str(row, "date").startsWith(date) && row.get("category").getAsInt() == category);
    }

    /** Students checked normal that day, or -1 when the class has not uploaded. */
    private static int normal(Store store, JsonObject clazz, String date, int category) {
        List<JsonObject> records = records(store, clazz, date, category);
        return records.isEmpty() ? -1 : (int) records.stream().filter(r -> r.get("checkMode").getAsInt() == 1).count();
    }

    private static int unusual(Store store, JsonObject clazz, String date, int category) {
        List<JsonObject> records = records(store, clazz, date, category);
        return records.isEmpty() ? -1 : (int) records.stream().filter(r -> r.get("checkMode").getAsInt() == 2).count();
    }

    static boolean has(JsonArray array, String value) {
        return array != null && array.contains(new JsonPrimitive(value));
    }
}
