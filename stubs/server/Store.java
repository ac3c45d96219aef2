/*
 * Part of the backend stand-in (see StandInServer): the data it holds, loaded from seed.json.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/** Tables of JSON rows; relative URLs in them are handed out under the server's root. */
final class Store {
    JsonObject seed;
    String baseUrl;
    /** Uploaded and stored files by path, e.g. "files/123.jpg". */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Store(JsonObject seed) {
        this.seed = seed;
    }

    List<JsonObject> table(String name) {
        if (!seed.has(name)) {
            seed.add(name, new com.google.gson.JsonArray());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : seed.getAsJsonArray(name)) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    JsonObject first(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = where(table, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    JsonObject byField(String table, String field, String value) {
        return value == null ? null : first(table, row -> value.equals(StandInServer.str(row, field)));
    }

    void insert(String table, JsonObject row) {
        table(table);
        seed.getAsJsonArray(table).add(row);
    }

    void delete(String table, Predicate<JsonObject> test) {
        com.google.gson.JsonArray kept = new com.google.gson.JsonArray();
        for (JsonObject row : table(table)) {
            if (!test.test(row)) {
                kept.add(row);
            }
        }
        seed.add(table, kept);
    }

    JsonObject accountByToken(String token) {
        return byField("accounts", "token", token);
    }

    /** A URL under the server's root for a relative path; absolute URLs and nulls stay. */
    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return baseUrl + path;
    }

    /** A copy of the row with the named fields' relative paths turned into URLs. */
    JsonObject withUrls(JsonObject row, String... fields) {
        JsonObject copy = row.deepCopy();
        for (String field : fields) {
            if (copy.has(field) && !copy.get(field).isJsonNull()) {
                copy.addProperty(field, url(copy.get(field).getAsString()));
            }
        }
        return copy;
    }
}
