/*
 * Part of the backend stand-in (see StandInServer): the endpoints, by area, as ../shared/SERVER.md
 * lists them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.StandInServer.copy;
import static server.StandInServer.page;
import static server.StandInServer.str;

final class Endpoints {

    static void register(StandInServer server) {
        start(server);
        home(server);
        classTab(server);
        study(server);
    }

    /** The start, the login and the main screen. */
    private static void start(StandInServer server) {
        Store store = server.store;
        server.on("main/guide-img", call -> store.url(str(store.seed, "guideImg")));
        server.on("main/ads", call -> {
            JsonObject ads = new JsonObject();
            ads.addProperty("category", 0);
            return ads;
        });
        server.on("login", call -> {
            JsonObject account = store.byField("accounts", "username", call.get("username"));
            if (account == null || !str(account, "password").equals(call.get("password"))) {
                return new StandInServer.Reply(401, "\u624b\u673a\u53f7\u6216\u5bc6\u7801\u9519\u8bef", null);
            }
            return accountView(store, account);
        });
        server.on("my", call -> accountView(store, call.user()));
        server.on("ys/token", call -> {
            JsonObject token = new JsonObject();
            token.addProperty("token", str(call.user(), "staffSchoolId") == null ? null : "ys-" + call.userId());
            return token;
        });
        server.on("school/intranet", call -> {
            String schoolId = str(call.user(), "staffSchoolId");
            JsonObject school = store.byField("schools", "schoolId", schoolId);
            if (school == null) {
                return null;
            }
            JsonObject intranet = new JsonObject();
            intranet.addProperty("id", schoolId);
            intranet.addProperty("schoolId", schoolId);
            intranet.addProperty("name", str(school, "schoolName"));
            JsonArray sub = new JsonArray();
            for (JsonObject menu : store.table("intranetMenus")) {
                sub.add(menu);
            }
            JsonObject lesson = new JsonObject();
            lesson.add("sub", sub);
            JsonArray menus = new JsonArray();
            menus.add(lesson);
            intranet.add("menus", menus);
            return intranet;
        });
        server.on("addRegistrationId", call -> {
            call.user().addProperty("registrationId", call.get("registrationId"));
            return null;
        });
        server.on("school/not-confirmed-number", call -> {
            String userId = call.userId();
            int unconfirmed = 0;
            for (JsonObject notice : store.table("schoolNotices")) {
                if (notice.get("confirm").getAsBoolean() && notice.getAsJsonArray("receivers").contains(new com.google.gson.JsonPrimitive(userId))
                        && !notice.getAsJsonArray("confirmedBy").contains(new com.google.gson.JsonPrimitive(userId))) {
                    unconfirmed++;
                }
            }
            JsonObject pot = new JsonObject();
            pot.addProperty("schoolNotice", unconfirmed);
            return pot;
        });
        server.on("user/binding", call -> {
            call.user();
            return true;
        });
        server.on("main/app-version", call -> store.withUrls(store.seed.getAsJsonObject("version"), "url"));
        server.on("school/helpitem", call -> store.url("pages/help-" + call.get("itemId") + ".html"));
    }

    static JsonObject accountView(Store store, JsonObject account) {
        return store.withUrls(copy(account, "id", "username", "name", "token", "mobile", "sex", "portrit", "teachername"), "portrit");
    }

    /** The home feed and the followed schools' pages. */
    private static void home(StandInServer server) {
        Store store = server.store;
        server.on("main/default-for-ios", call -> feedRows(store, store.table("homeFeed")));
        server.on("school/getfollowschool", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject follow : store.where("follows", row -> str(row, "userId").equals(call.get("userId")))) {
                JsonObject row = copy(follow, "userId", "schoolId", "defaultSchool");
                row.addProperty("id", str(follow, "userId") + "-" + str(follow, "schoolId"));
                row.addProperty("schoolName", str(store.byField("schools", "schoolId", str(follow, "schoolId")), "schoolName"));
                rows.add(row);
            }
            return rows;
        });
        server.on("school/menu", call -> store.where("schoolMenus", row -> str(row, "schoolId").equals(call.get("schoolId"))));
        server.on("school/slideshow", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.where("carousels", r -> str(r, "schoolId").equals(call.get("schoolId")))) {
                rows.add(store.withUrls(row, "coverUrl", "url"));
            }
            return rows;
        });
        server.on("school/item", call -> page(feedRows(store, store.where("feeds",
                row -> str(row, "schoolId").equals(call.get("schoolId")) && str(row, "itemId").equals(call.get("itemId")))),
                call.getInt("current", 1), 10));
    }

    static List<JsonObject> feedRows(Store store, List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            out.add(store.withUrls(row, "coverUrl", "url"));
        }
        return out;
    }

    /** The class tab. */
    private static void classTab(StandInServer server) {
        Store store = server.store;
        server.on("class-grade/attention", call -> {
            JsonObject account = store.byField("accounts", "mobile", call.get("mobilePhone"));
            List<JsonObject> rows = new ArrayList<>();
            if (account == null) {
                return rows;
            }
            String accountId = str(account, "id");
            for (JsonObject taught : store.where("classTeachers", row -> accountId.equals(str(row, "teacherId")))) {
                JsonObject clazz = store.byField("classes", "id", str(taught, "classId"));
                JsonObject row = new JsonObject();
                row.addProperty("id", "t-" + accountId + "-" + str(clazz, "id"));
                row.addProperty("classId", str(clazz, "id"));
                row.addProperty("className", str(clazz, "name"));
                row.addProperty("schoolId", str(clazz, "schoolId"));
                row.addProperty("type", 2);
                if (rows.stream().noneMatch(r -> str(r, "classId").equals(str(clazz, "id")))) {
                    rows.add(row);
                }
            }
            for (JsonObject follow : store.where("patriarchs", row -> accountId.equals(str(row, "accountId")))) {
                JsonObject student = store.byField("students", "id", str(follow, "studentId"));
                JsonObject clazz = store.byField("classes", "id", str(student, "classId"));
                JsonObject row = new JsonObject();
                row.addProperty("id", str(follow, "id"));
                row.addProperty("classId", str(clazz, "id"));
                row.addProperty("className", str(clazz, "name"));
                row.addProperty("schoolId", str(clazz, "schoolId"));
                row.addProperty("studentId", str(student, "id"));
                row.addProperty("studentName", str(student, "name"));
                row.addProperty("type", 1);
                rows.add(row);
            }
            return rows;
        });
        server.on("class-grade/carousel", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.where("classCarousels", r -> str(r, "classId").equals(call.get("classId")))) {
                rows.add(store.withUrls(row, "url"));
            }
            return rows;
        });
        server.on("class-grade/not-confirmed-number", call -> {
            JsonObject follow = store.byField("patriarchs", "id", call.get("id"));
            JsonObject pot = new JsonObject();
            pot.addProperty("classMessage", 0);
            pot.addProperty("homework", 0);
            pot.addProperty("classPerformance", 0);
            pot.add("homeworkCount", new JsonObject());
            return follow == null ? new StandInServer.Reply(404, "\u672a\u5173\u6ce8", null) : pot;
        });
    }

    /** The study resources. */
    private static void study(StandInServer server) {
        Store store = server.store;
        server.on("study/menu", call -> store.table("studyMenus"));
        server.on("study/item", call -> page(feedRows(store, store.where("studyItems",
                row -> str(row, "programId").equals(call.get("programId")))), call.getInt("current", 1), 10));
    }
}
