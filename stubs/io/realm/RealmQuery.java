/*
 * Stand-in for Realm (io.realm), whose native engine cannot run on the JVM: a small working store
 * with only the members the app calls. Objects are kept in memory and written as JSON to the
 * configured file in the app's files dir at each commit.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private final List<E> objects;

    RealmQuery(List<E> objects) {
        this.objects = objects;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(new ArrayList<>(objects));
    }

    /** The first stored object of the class, or null. */
    public E findFirst() {
        return objects.isEmpty() ? null : objects.get(0);
    }
}
