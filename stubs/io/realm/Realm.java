/*
 * Stand-in for Realm (io.realm), whose native engine cannot run on the JVM: a small working store
 * with only the members the app calls. Objects are kept in memory and written as JSON to the
 * configured file in the app's files dir at each commit.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One store per configuration name; rows are appended in insertion order (no primary keys). */
public class Realm {
    private static final Gson GSON = new Gson();
    private static Context context;
    private static RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder().build();
    private static final Map<String, Realm> OPEN = new LinkedHashMap<>();

    private final File file;
    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();

    private Realm(File file) {
        this.file = file;
        if (file != null && file.exists()) {
            load();
        }
    }

    /** A new application context closes the stores opened under the old one. */
    public static synchronized void init(Context appContext) {
        if (context != appContext.getApplicationContext()) {
            context = appContext.getApplicationContext();
            OPEN.clear();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        Realm realm = OPEN.get(defaultConfiguration.name);
        if (realm == null) {
            realm = new Realm(context == null ? null : new File(context.getFilesDir(), defaultConfiguration.name));
            OPEN.put(defaultConfiguration.name, realm);
        }
        return realm;
    }

    public boolean isClosed() {
        synchronized (Realm.class) {
            return !OPEN.containsValue(this);
        }
    }

    /**
     * This does nothing here, so writes also work outside a transaction, while Realm itself throws
     * IllegalStateException for a write made outside one.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        save();
    }

    @SuppressWarnings("unchecked")
    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>((List<E>) table(clazz));
    }

    public void insert(RealmObject object) {
        // This keeps the passed object itself, not a copy, so later changes to it reach the file
        // at the next commit, while Realm copies the object in instead.
        table(object.getClass()).add(object);
    }

    /**
     * This always appends, so saving one object twice gives two rows, while Realm replaces the row
     * that has the same primary key.
     */
    public void insertOrUpdate(RealmObject object) {
        insert(object);
    }

    public void insertOrUpdate(Iterable<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            insert(object);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        table(clazz).clear();
    }

    void remove(RealmObject object) {
        List<Object> rows = table(object.getClass());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == object) {
                rows.remove(i);
                return;
            }
        }
    }

    private List<Object> table(Class<?> clazz) {
        List<Object> rows = tables.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz, rows);
        }
        return rows;
    }

    private void save() {
        if (file == null) {
            return;
        }
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, List<Object>> table : tables.entrySet()) {
            root.add(table.getKey().getName(), GSON.toJsonTree(table.getValue()));
        }
        try {
            Files.write(file.toPath(), root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    private void load() {
        try {
            JsonObject root = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : root.entrySet()) {
                Class<?> clazz = Class.forName(table.getKey());
                for (JsonElement row : (JsonArray) table.getValue()) {
                    table(clazz).add(GSON.fromJson(row, clazz));
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }
}
