/*
 * Part of the backend stand-in (see StandInServer): the endpoints, by area, as ../shared/SERVER.md
 * lists them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer.Endpoint;

import static server.StandInServer.copy;
import static server.StandInServer.page;
import static server.StandInServer.str;

final class Endpoints {

    static void register(StandInServer server) {
        start(server);
        account(server);
        home(server);
        schoolNotices(server);
        classTab(server);
        ClassEndpoints.register(server);
        IntranetEndpoints.register(server);
        PublishEndpoints.register(server);
        HomeworkEndpoints.register(server);
        study(server);
        chat(server);
    }

    /** Chat groups, their members and their mute state. */
    private static void chat(StandInServer server) {
        Store store = server.store;
        server.on("school/getronggroup", call -> {
            JsonObject user = store.byField("accounts", "id", call.get("userId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject group : store.where("chatGroups", row -> row.has("schoolId") && user != null
                    && str(row, "schoolId").equals(str(user, "staffSchoolId")))) {
                rows.add(copy(group, "groupId", "name"));
            }
            return rows;
        });
        Endpoint members = call -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject group = store.byField("chatGroups", "groupId", call.get("groupId"));
            if (group != null) {
                for (com.google.gson.JsonElement id : group.getAsJsonArray("members")) {
                    JsonObject member = store.byField("accounts", "id", id.getAsString());
                    JsonObject row = store.withUrls(copy(member, "id", "name", "portrit"), "portrit");
                    row.addProperty("mobilePhone", str(member, "mobile"));
                    rows.add(row);
                }
            }
            return rows;
        };
        server.on("school/getrongusers", members);
        server.on("class-grade/getrongusers", members);
        server.on("school/isgag", call -> {
            JsonObject group = store.byField("chatGroups", "groupId", call.get("groupId"));
            return group != null && group.get("muted").getAsBoolean();
        });
        server.on("school/addgaggroup", call -> mute(store, call.get("groupId"), true));
        server.on("school/removegaggroup", call -> mute(store, call.get("groupId"), false));
    }

    private static Object mute(Store store, String groupId, boolean muted) {
        JsonObject group = store.byField("chatGroups", "groupId", groupId);
        if (group == null) {
            return new StandInServer.Reply(404, "\u7fa4\u4e0d\u5b58\u5728", null);
        }
        group.addProperty("muted", muted);
        return null;
    }

    /** The start, the login and the main screen. */
    private static void start(StandInServer server) {
        Store store = server.store;
        server.on("main/guide-img", call -> store.url(str(store.seed, "guideImg")));
        server.on("main/ads", call -> store.seed.getAsJsonObject("ads"));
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

    /** Accounts and the Mine tab. */
    private static void account(StandInServer server) {
        Store store = server.store;
        server.on("accountVerify", call -> store.byField("accounts", "username", call.get("username")) == null
                ? null : new StandInServer.Reply(400, "\u624b\u673a\u53f7\u5df2\u6ce8\u518c", null));
        server.on("register", call -> {
            if (store.byField("accounts", "username", call.get("username")) != null) {
                return new StandInServer.Reply(400, "\u624b\u673a\u53f7\u5df2\u6ce8\u518c", null);
            }
            JsonObject account = new JsonObject();
            String id = "u" + (store.table("accounts").size() + 1) + "-" + call.get("username");
            account.addProperty("id", id);
            account.addProperty("username", call.get("username"));
            account.addProperty("mobile", call.get("username"));
            account.addProperty("name", call.get("name"));
            account.addProperty("teachername", "");
            account.addProperty("password", call.get("password"));
            account.addProperty("token", "token-" + id);
            account.addProperty("sex", "1");
            store.insert("accounts", account);
            return null;
        });
        server.on("retrieve", call -> {
            JsonObject account = store.byField("accounts", "username", call.get("username"));
            if (account == null) {
                return new StandInServer.Reply(404, "\u624b\u673a\u53f7\u672a\u6ce8\u518c", null);
            }
            account.addProperty("password", call.get("password"));
            return null;
        });
        server.on("my/change-password", call -> {
            if (!str(call.user(), "password").equals(call.get("originalPassword"))) {
                return new StandInServer.Reply(400, "\u539f\u5bc6\u7801\u9519\u8bef", null);
            }
            call.user().addProperty("password", call.get("password"));
            return null;
        });
        server.on("my/change-profile", call -> {
            JsonObject user = call.user();
            user.addProperty("portrit", call.get("portrit"));
            user.addProperty("name", call.get("name"));
            user.addProperty("sex", call.get("sex"));
            return null;
        });
        server.on("main/upload-token", call -> {
            call.user();
            return Files.uploadToken(store);
        });
        server.on("system-message", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.where("pushMessages", r -> !r.getAsJsonArray("deletedBy").contains(new com.google.gson.JsonPrimitive(call.userId())))) {
                rows.add(store.withUrls(copy(row, "id", "title", "createTime", "createAuthor", "url"), "url"));
            }
            return page(rows, call.getInt("current", 1), 10);
        });
        server.on("system-message/delete", call -> {
            JsonObject row = store.byField("pushMessages", "id", call.get("id"));
            if (row != null) {
                row.getAsJsonArray("deletedBy").add(call.userId());
            }
            return null;
        });
        server.on("message", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.where("systemMessages", r -> call.userId().equals(str(r, "userId")))) {
                JsonObject extras = new com.google.gson.JsonParser().parse(str(row, "extras")).getAsJsonObject();
                JsonObject view = copy(row, "id", "title", "createTime");
                view.addProperty("extras", store.withUrls(extras, "url").toString());
                rows.add(view);
            }
            return page(rows, 1, Math.max(rows.size(), 1));
        });
        server.on("message/delete", call -> {
            store.delete("systemMessages", r -> call.get("id").equals(str(r, "id")) && call.userId().equals(str(r, "userId")));
            return null;
        });
        server.on("class-grade/pass-attention", call -> {
            JsonObject pending = store.byField("pendingFollows", "id", call.get("id"));
            if (pending == null) {
                return new StandInServer.Reply(404, "\u7533\u8bf7\u4e0d\u5b58\u5728", null);
            }
            store.delete("pendingFollows", r -> r == pending);
            if (Boolean.parseBoolean(call.get("pass"))) {
                store.insert("patriarchs", pending);
            }
            return null;
        });
        server.on("my/mymessage", call -> {
            List<JsonObject> rows = new ArrayList<>(store.where("messages", r -> str(r, "teacherId").equals(call.get("userId"))));
            java.util.Collections.reverse(rows);
            return page(rows, call.getInt("current", 1), 10);
        });
        server.on("school/delete-message", call -> {
            store.delete("messages", r -> call.get("id").equals(str(r, "id")) && call.userId().equals(str(r, "teacherId")));
            return null;
        });
        server.on("school/leaveteacher", call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : store.where("leaveTeachers", r -> str(r, "schoolId").equals(call.get("schoolId")))) {
                JsonObject teacher = new JsonObject();
                teacher.addProperty("id", str(row, "teacherId"));
                teacher.addProperty("name", str(store.byField("accounts", "id", str(row, "teacherId")), "name"));
                teacher.addProperty("duty", str(row, "duty"));
                rows.add(teacher);
            }
            return rows;
        });
        server.on("school/leavemessage", call -> {
            JsonObject user = call.user();
            JsonObject message = new JsonObject();
            message.addProperty("id", "msg" + System.nanoTime());
            message.addProperty("teacherId", call.get("teacherId"));
            message.addProperty("schoolId", call.get("schoolId"));
            message.addProperty("content", call.get("content"));
            message.addProperty("anonymity", Boolean.parseBoolean(call.get("anonymity")));
            message.addProperty("createAuthor", str(user, "name"));
            message.addProperty("mobilePhone", str(user, "mobile"));
            message.addProperty("createTime", now());
            store.insert("messages", message);
            return null;
        });
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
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
        server.on("school/setfollowschool", call -> {
            for (JsonObject follow : store.where("follows", row -> str(row, "userId").equals(call.get("userId")))) {
                follow.addProperty("defaultSchool", str(follow, "schoolId").equals(call.get("schoolId")));
            }
            return null;
        });
        server.on("school/removefollowschool", call -> {
            store.delete("follows", row -> str(row, "userId").equals(call.get("userId")) && str(row, "schoolId").equals(call.get("schoolId")));
            return null;
        });
        server.on("school/savefollowschool", call -> {
            if (store.first("follows", row -> str(row, "userId").equals(call.get("userId")) && str(row, "schoolId").equals(call.get("schoolId"))) == null) {
                JsonObject follow = new JsonObject();
                follow.addProperty("userId", call.get("userId"));
                follow.addProperty("schoolId", call.get("schoolId"));
                follow.addProperty("defaultSchool", false);
                store.insert("follows", follow);
            }
            return null;
        });
        server.on("school/searchschool", call -> {
            String keyword = call.get("keyword") == null ? "" : call.get("keyword");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject school : store.where("schools", row -> str(row, "schoolName").contains(keyword))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", str(school, "schoolId"));
                row.addProperty("name", str(school, "schoolName"));
                rows.add(row);
            }
            return page(rows, call.getInt("current", 1), 10);
        });
        server.on("school/item", call -> page(feedRows(store, store.where("feeds",
                row -> str(row, "schoolId").equals(call.get("schoolId")) && str(row, "itemId").equals(call.get("itemId")))),
                call.getInt("current", 1), 10));
    }

    /** The school's inside notices: to teachers, with an optional confirmation. */
    private static void schoolNotices(StandInServer server) {
        Store store = server.store;
        server.on("school/getinsidenotice", call -> {
            String userId = call.get("userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject notice : store.table("schoolNotices")) {
                if (userId.equals(str(notice, "createId")) || notice.getAsJsonArray("receivers").contains(new com.google.gson.JsonPrimitive(userId))) {
                    JsonObject row = store.withUrls(copy(notice, "id", "title", "url", "createId", "confirm", "publishTime", "source", "coverUrl", "images"), "url", "coverUrl");
                    row.addProperty("replied", notice.getAsJsonArray("confirmedBy").contains(new com.google.gson.JsonPrimitive(userId)));
                    rows.add(0, row);
                }
            }
            return page(rows, call.getInt("current", 1), 10);
        });
        server.on("school/delete-insidenotice", call -> {
            store.delete("schoolNotices", row -> str(row, "id").equals(call.get("messageId")) && call.userId().equals(str(row, "createId")));
            return null;
        });
        server.on("school/isconfim", call -> {
            JsonObject notice = store.byField("schoolNotices", "id", call.get("noticeId"));
            return notice != null && notice.getAsJsonArray("confirmedBy").contains(new com.google.gson.JsonPrimitive(call.get("userId")));
        });
        server.on("school/confiminsidenotice", call -> {
            JsonObject notice = store.byField("schoolNotices", "id", call.get("noticeId"));
            if (notice == null) {
                return new StandInServer.Reply(404, "\u901a\u77e5\u4e0d\u5b58\u5728", null);
            }
            if (!notice.getAsJsonArray("confirmedBy").contains(new com.google.gson.JsonPrimitive(call.get("userId")))) {
                notice.getAsJsonArray("confirmedBy").add(call.get("userId"));
            }
            return true;
        });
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
    }

    /** The study resources. */
    private static void study(StandInServer server) {
        Store store = server.store;
        server.on("study/menu", call -> store.table("studyMenus"));
        server.on("school/search-item", call -> {
            String title = call.get("title") == null ? "" : call.get("title");
            List<JsonObject> rows = feedRows(store, store.where("studyItems", row -> str(row, "title").contains(title)));
            return page(rows, 1, Math.max(rows.size(), 1));
        });
        server.on("study/item", call -> page(feedRows(store, store.where("studyItems",
                row -> str(row, "programId").equals(call.get("programId")))), call.getInt("current", 1), 10));
    }
}
