/*
 * Part of the backend stand-in (see StandInServer): recipients (classes, students, teachers and
 * their groups) and publishing notices, as ../shared/SERVER.md lists them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.copy;
import static server.StandInServer.str;

final class PublishEndpoints {

    static void register(StandInServer server) {
        Store store = server.store;
        server.on("class-grade/group-tree", call -> {
            JsonObject teacher = store.byField("accounts", "mobile", call.get("mobilePhone"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject group : store.where("classGroups", row -> teacher != null && str(row, "ownerId").equals(str(teacher, "id")))) {
                rows.add(node(str(group, "id"), str(group, "name"), "0", "1"));
                for (com.google.gson.JsonElement id : group.getAsJsonArray("students")) {
                    rows.add(node(id.getAsString(), str(store.byField("students", "id", id.getAsString()), "name"), str(group, "id"), "0"));
                }
            }
            return new StandInServer.Reply(200, rows.isEmpty() ? "\u6682\u65e0\u5206\u7ec4" : "\u6210\u529f", rows);
        });
        server.on("class-grade/student-tree", call -> {
            JsonObject teacher = store.byField("accounts", "mobile", call.get("mobilePhone"));
            List<JsonObject> rows = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonObject taught : store.where("classTeachers", row -> teacher != null && str(row, "teacherId").equals(str(teacher, "id")))) {
                String classId = str(taught, "classId");
                if (seen.contains(classId)) {
                    continue;
                }
                seen.add(classId);
                rows.add(node(classId, str(store.byField("classes", "id", classId), "name"), "0", "1"));
                for (JsonObject student : store.where("students", row -> str(row, "classId").equals(classId))) {
                    rows.add(node(str(student, "id"), str(student, "name"), classId, "0"));
                }
            }
            return rows;
        });
        server.on("school/grouptree", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject group : store.where("teacherGroups", row -> str(row, "ownerId").equals(call.get("userId")))) {
                JsonObject row = node(str(group, "id"), str(group, "name"), "0", "1");
                JsonArray members = new JsonArray();
                for (com.google.gson.JsonElement id : group.getAsJsonArray("teachers")) {
                    members.add(node(id.getAsString(), str(store.byField("accounts", "id", id.getAsString()), "name"), str(group, "id"), "0"));
                }
                row.add("subItems", members);
                rows.add(row);
            }
            return rows;
        });
        server.on("school/teachertree", call -> {
            JsonObject school = store.byField("schools", "schoolId", call.get("schoolId"));
            List<JsonObject> rows = new ArrayList<>();
            if (school != null) {
                rows.add(node(str(school, "schoolId"), str(school, "schoolName"), "0", "1"));
                for (JsonObject teacher : teachersOf(store, str(school, "schoolId"))) {
                    rows.add(node(str(teacher, "id"), str(teacher, "name"), str(school, "schoolId"), "0"));
                }
            }
            return rows;
        });
        server.on("class-grade/save-group", call -> {
            JsonObject group = new JsonObject();
            group.addProperty("id", "cgp" + System.nanoTime());
            group.addProperty("name", call.get("name"));
            group.addProperty("ownerId", call.userId());
            group.add("students", array(call.all("students")));
            store.insert("classGroups", group);
            return new JsonArray();
        });
        server.on("school/creategroup", call -> {
            JsonObject group = new JsonObject();
            group.addProperty("id", "tg" + System.nanoTime());
            group.addProperty("name", call.get("name"));
            group.addProperty("ownerId", call.get("createId"));
            group.addProperty("schoolId", call.get("schoolId"));
            group.add("teachers", array(call.all("teacherIds")));
            store.insert("teacherGroups", group);
            return null;
        });
        server.on("school/sendinsidenotice", call -> schoolNotice(store, call, call.get("content")));
        server.on("school/forwardinsidenotice", call -> {
            JsonObject original = store.byField("schoolNotices", "id", call.get("id"));
            return schoolNotice(store, call, original == null ? null : str(original, "content"));
        });
        server.on("class-message/save", call -> classNotice(store, call, call.get("content")));
        server.on("class-message/forward", call -> {
            JsonObject original = store.byField("schoolNotices", "id", call.get("id"));
            if (original == null) {
                original = store.byField("classNotices", "id", call.get("id"));
            }
            return classNotice(store, call, original == null ? null : str(original, "content"));
        });
    }

    static JsonObject node(String id, String name, String parentId, String type) {
        JsonObject node = new JsonObject();
        node.addProperty("id", id);
        node.addProperty("name", name);
        node.addProperty("parentId", parentId);
        node.addProperty("type", type);
        return node;
    }

    static JsonArray array(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /** The teachers of a school: its staff and those who teach one of its classes. */
    static List<JsonObject> teachersOf(Store store, String schoolId) {
        List<JsonObject> teachers = new ArrayList<>();
        for (JsonObject account : store.table("accounts")) {
            boolean teaches = schoolId.equals(str(account, "staffSchoolId")) || !store.where("classTeachers",
                    row -> str(row, "teacherId").equals(str(account, "id"))
                            && schoolId.equals(str(store.byField("classes", "id", str(row, "classId")), "schoolId"))).isEmpty();
            if (teaches) {
                teachers.add(account);
            }
        }
        return teachers;
    }

    private static Object schoolNotice(Store store, StandInServer.Call call, String content) {
        JsonArray receivers = array(call.all("ids"));
        for (String groupId : call.all("groups")) {
            JsonObject group = store.byField("teacherGroups", "id", groupId);
            if (group != null) {
                for (com.google.gson.JsonElement teacher : group.getAsJsonArray("teachers")) {
                    if (!receivers.contains(teacher)) {
                        receivers.add(teacher);
                    }
                }
            }
        }
        if (receivers.size() == 0) {
            return new StandInServer.Reply(400, "\u8bf7\u9009\u62e9\u63a5\u6536\u8001\u5e08", null);
        }
        JsonObject notice = new JsonObject();
        String id = "n" + System.nanoTime();
        notice.addProperty("id", id);
        notice.addProperty("schoolId", call.get("schoolId"));
        notice.addProperty("title", call.get("title"));
        notice.addProperty("content", content);
        notice.addProperty("createId", call.get("createId"));
        notice.addProperty("createAuthor", str(store.byField("accounts", "id", call.get("createId")), "name"));
        notice.addProperty("confirm", Boolean.parseBoolean(call.get("confirm")));
        notice.addProperty("publishTime", call.get("publishTime"));
        notice.addProperty("source", call.get("source"));
        notice.addProperty("coverUrl", call.all("images").isEmpty() ? null : call.all("images").get(0));
        notice.addProperty("url", "pages/notice-" + id + ".html");
        notice.add("images", array(call.all("images")));
        notice.add("receivers", receivers);
        notice.add("confirmedBy", new JsonArray());
        store.insert("schoolNotices", notice);
        return null;
    }

    private static Object classNotice(Store store, StandInServer.Call call, String content) {
        JsonArray classGrades = array(call.all("classGrades"));
        JsonArray students = array(call.all("students"));
        for (String groupId : call.all("groups")) {
            JsonObject group = store.byField("classGroups", "id", groupId);
            if (group != null) {
                students.addAll(group.getAsJsonArray("students"));
            } else if (store.byField("classes", "id", groupId) != null) {
                classGrades.add(groupId);
            }
        }
        if (classGrades.size() == 0 && students.size() == 0) {
            return new StandInServer.Reply(400, "\u8bf7\u9009\u62e9\u63a5\u6536\u5b66\u751f", null);
        }
        JsonObject notice = new JsonObject();
        String id = "cn" + System.nanoTime();
        notice.addProperty("id", id);
        notice.addProperty("title", call.get("title"));
        notice.addProperty("content", content);
        notice.addProperty("publishTime", call.get("publishTime"));
        notice.addProperty("source", call.get("source"));
        notice.addProperty("reply", Boolean.parseBoolean(call.get("reply")));
        notice.addProperty("coverUrl", call.all("images").isEmpty() ? null : call.all("images").get(0));
        notice.addProperty("url", "pages/class-notice-" + id + ".html");
        notice.add("classGrades", classGrades);
        notice.add("students", students);
        notice.add("groups", array(call.all("groups")));
        notice.add("repliedBy", new JsonArray());
        store.insert("classNotices", notice);
        return null;
    }
}
