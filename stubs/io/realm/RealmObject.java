/*
 * Stand-in for Realm (io.realm), whose native engine cannot run on the JVM: a small working store
 * with only the members the app calls. Objects are kept in memory and written as JSON to the
 * configured file in the app's files dir at each commit.
 */
package io.realm;

/** Base of stored entities. It holds no fields of its own, so Gson sees only the entity's. */
public abstract class RealmObject {

    /** Removes this object from the store that returned it; call inside a transaction. */
    public final void deleteFromRealm() {
        Realm.getDefaultInstance().remove(this);
    }
}
