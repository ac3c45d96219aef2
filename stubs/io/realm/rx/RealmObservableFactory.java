/*
 * Stand-in for Realm (io.realm), whose native engine cannot run on the JVM: a small working store
 * with only the members the app calls. Objects are kept in memory and written as JSON to the
 * configured file in the app's files dir at each commit.
 */
package io.realm.rx;

public class RealmObservableFactory {
}
