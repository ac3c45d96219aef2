/*
 * Part of the backend stand-in (see StandInServer): homework and the morning check, as
 * ../shared/SERVER.md lists them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StandInServer.copy;
import static server.StandInServer.str;

/**
 * Registers the homework and morning-check handlers: saveJSON stores one homeworks record per
 * content item for each distinct student, gathered from the listed students, groups and classes;
 * the subject, class, student, parent and monthly queries filter those records by subject, date,
 * class or student; check and replyJSON mark a matching record in place; and the morning-check
 * handlers read and replace morningChecks rows by student, day and category.
 */
final class HomeworkEndpoints {

    static void register(StandInServer server) {
        Store store = server.store;
        homework(server, store);
        morningCheck(server, store);
    }

    static JsonObject fileEntity(String id, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", name);
        return row;
    }

    private static String day(String date) {
        return date == null ? "" : date.length() > 10 ? date.substring(0, 10) : date;
    }

    private static void homework(StandInServer server, Store store) {
        server.on("homework/subjects", call -> {
            Map<String, JsonObject> subjects = new LinkedHashMap<>();
            for (JsonObject taught : store.where("classTeachers", row -> str(row, "teacherId").equals(call.userId()))) {
                JsonObject subject = fileEntity(str(taught, "subjectId"), str(taught, "subject"));
                subject.addProperty("redPot", 0);
                subjects.putIfAbsent(str(taught, "subjectId"), subject);
            }
            return new ArrayList<>(subjects.values());
        });
        server.on("homework/patriarchsubjects", call -> {
            Map<String, JsonObject> subjects = new LinkedHashMap<>();
            for (JsonObject taught : store.where("classTeachers", row -> str(row, "classId").equals(call.get("classId")))) {
                subjects.putIfAbsent(str(taught, "subjectId"), fileEntity(str(taught, "subjectId"), str(taught, "subject")));
            }
            return new ArrayList<>(subjects.values());
        });
        server.on("homework/saveJSON", call -> {
            JsonObject homework = new JsonParser().parse(StandInServer.decode(call.get("json"))).getAsJsonObject();
            List<String> students = new ArrayList<>();
            for (JsonElement id : homework.getAsJsonArray("students")) {
                students.add(id.getAsString());
            }
            for (JsonElement groupId : homework.getAsJsonArray("groups")) {
                JsonObject group = store.byField("classGroups", "id", groupId.getAsString());
                if (group != null) {
                    for (JsonElement id : group.getAsJsonArray("students")) {
                        students.add(id.getAsString());
                    }
                } else {
                    for (JsonObject student : store.where("students", row -> str(row, "classId").equals(groupId.getAsString()))) {
                        students.add(str(student, "id"));
                    }
                }
            }
            for (JsonElement classId : homework.getAsJsonArray("classGrades")) {
                for (JsonObject student : store.where("students", row -> str(row, "classId").equals(classId.getAsString()))) {
                    students.add(str(student, "id"));
                }
            }
            if (students.isEmpty() || homework.getAsJsonArray("contents").size() == 0) {
                return new StandInServer.Reply(400, "\u6ca1\u6709\u5b66\u751f\u6216\u5b66\u4e1a", null);
            }
            String homeworkId = "hw" + System.nanoTime();
            int n = 0;
            for (JsonElement element : homework.getAsJsonArray("contents")) {
                JsonObject item = element.getAsJsonObject();
                String contentId = homeworkId + "-" + (n++);
                for (String studentId : students.stream().distinct().toArray(String[]::new)) {
                    JsonObject record = new JsonObject();
                    record.addProperty("id", contentId);
                    record.addProperty("homeworkId", homeworkId);
                    record.addProperty("order", n);
                    record.addProperty("subjectId", str(homework, "subjectId"));
                    record.addProperty("subjectName", str(homework, "subjectName"));
                    record.addProperty("date", day(str(homework, "assignDate")));
                    record.addProperty("studentId", studentId);
                    record.addProperty("classId", str(store.byField("students", "id", studentId), "classId"));
                    record.addProperty("contents", str(item, "contents"));
                    record.addProperty("reply", item.has("reply") && item.get("reply").getAsBoolean());
                    record.addProperty("checked", false);
                    record.addProperty("replied", false);
                    record.add("attachments", item.has("attachments") ? item.getAsJsonArray("attachments") : new JsonArray());
                    store.insert("homeworks", record);
                }
            }
            return null;
        });
        server.on("homework/class-grades", call -> {
            Map<String, JsonObject> classes = new LinkedHashMap<>();
            for (JsonObject record : store.where("homeworks", row -> str(row, "subjectId").equals(call.get("subjectId"))
                    && str(row, "date").equals(day(call.get("date"))))) {
                String classId = str(record, "classId");
                classes.putIfAbsent(classId, fileEntity(classId, str(store.byField("classes", "id", classId), "name")));
            }
            return new ArrayList<>(classes.values());
        });
        server.on("homework/students", call -> {
            Map<String, JsonObject> students = new LinkedHashMap<>();
            for (JsonObject record : store.where("homeworks", row -> str(row, "subjectId").equals(call.get("subjectId"))
                    && str(row, "date").equals(day(call.get("date"))) && str(row, "classId").equals(call.get("classId")))) {
                String studentId = str(record, "studentId");
                JsonObject row = students.computeIfAbsent(studentId, id -> {
                    JsonObject student = fileEntity(id, str(store.byField("students", "id", id), "name"));
                    student.addProperty("checked", true);
                    return student;
                });
                boolean done = record.get("checked").getAsBoolean() || record.get("replied").getAsBoolean();
                row.addProperty("checked", row.get("checked").getAsBoolean() && done);
            }
            return new ArrayList<>(students.values());
        });
        server.on("homework/patriarchhomework", call -> {
            Map<String, JsonObject> homeworks = new LinkedHashMap<>();
            for (JsonObject record : store.where("homeworks", row -> str(row, "studentId").equals(call.get("studentId"))
                    && str(row, "date").equals(day(call.get("date")))
                    && (call.get("subjectId") == null || call.get("subjectId").isEmpty() || str(row, "subjectId").equals(call.get("subjectId"))))) {
                JsonObject homework = homeworks.computeIfAbsent(str(record, "homeworkId"), id -> {
                    JsonObject entity = copy(record, "subjectId", "subjectName");
                    entity.addProperty("assignDate", str(record, "date"));
                    entity.add("contents", new JsonArray());
                    return entity;
                });
                JsonObject item = copy(record, "id", "contents", "reply", "checked", "replied");
                JsonArray attachments = new JsonArray();
                for (JsonElement attachment : record.getAsJsonArray("attachments")) {
                    attachments.add(store.withUrls(copy(attachment.getAsJsonObject(), "name", "url", "type"), "url"));
                }
                item.add("attachments", attachments);
                homework.getAsJsonArray("contents").add(item);
            }
            return new ArrayList<>(homeworks.values());
        });
        server.on("homework/month-homework-performance", call -> {
            String month = call.get("date").substring(0, 7);
            Map<String, JsonObject> days = new LinkedHashMap<>();
            for (JsonObject record : store.where("homeworks", row -> str(row, "studentId").equals(call.get("studentId"))
                    && str(row, "date").startsWith(month))) {
                JsonObject day = days.computeIfAbsent(str(record, "date"), d -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("date", d + " 00:00:00");
                    row.addProperty("performance", true);
                    return row;
                });
                day.addProperty("performance", day.get("performance").getAsBoolean()
                        && (record.get("checked").getAsBoolean() || record.get("replied").getAsBoolean()));
            }
            return new ArrayList<>(days.values());
        });
        server.on("homework/check", call -> {
            JsonObject record = store.first("homeworks", row -> str(row, "id").equals(call.get("homeworkId"))
                    && str(row, "studentId").equals(call.get("studentId")));
            if (record == null) {
                return new StandInServer.Reply(404, "\u5b66\u4e1a\u4e0d\u5b58\u5728", null);
            }
            record.addProperty("checked", true);
            return new StandInServer.Reply(200, "\u5df2\u5b8c\u6210", null);
        });
        server.on("homework/replyJSON", call -> {
            JsonObject reply = new JsonParser().parse(call.get("json")).getAsJsonObject();
            JsonObject record = store.first("homeworks", row -> str(row, "id").equals(str(reply, "homeworkId"))
                    && str(row, "studentId").equals(str(reply, "studentId")));
            if (record == null) {
                return new StandInServer.Reply(404, "\u5b66\u4e1a\u4e0d\u5b58\u5728", null);
            }
            record.addProperty("replied", true);
            record.add("replyAttachments", reply.has("attachments") ? reply.get("attachments") : new JsonArray());
            return new StandInServer.Reply(200, "\u56de\u590d\u6210\u529f", new JsonArray());
        });
    }

    private static void morningCheck(StandInServer server, Store store) {
        server.on("main/dictionary", call -> store.seed.getAsJsonObject("dictionary").getAsJsonArray(call.get("field")));
        server.on("inspection/class-grade", call -> {
            int category = call.getInt("category", 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject student : store.where("students", row -> str(row, "classId").equals(call.get("classId")))) {
                JsonObject saved = store.first("morningChecks", row -> str(row, "studentId").equals(str(student, "id"))
                        && str(row, "date").equals(day(call.get("date"))) && row.get("category").getAsInt() == category);
                JsonObject row = saved != null ? saved.deepCopy() : new JsonObject();
                row.addProperty("studentId", str(student, "id"));
                row.addProperty("studentName", str(student, "name"));
                row.addProperty("category", category);
                rows.add(row);
            }
            return rows;
        });
        server.on("inspection/save", call -> {
            for (JsonElement element : new JsonParser().parse(call.get("json")).getAsJsonArray()) {
                JsonObject record = element.getAsJsonObject();
                String studentId = str(record, "studentId");
                String date = day(str(record, "date"));
                int category = record.get("category").getAsInt();
                store.delete("morningChecks", row -> str(row, "studentId").equals(studentId) && str(row, "date").equals(date)
                        && row.get("category").getAsInt() == category);
                record.addProperty("date", date);
                record.addProperty("classId", str(store.byField("students", "id", studentId), "classId"));
                store.insert("morningChecks", record);
            }
            return "\u4fdd\u5b58\u6210\u529f";
        });
    }
}
