/*
 * Stand-in for Realm (io.realm), whose native engine cannot run on the JVM: a small working store
 * with only the members the app calls. Objects are kept in memory and written as JSON to the
 * configured file in the app's files dir at each commit.
 */
package io.realm;

import io.realm.rx.RealmObservableFactory;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder rxFactory(RealmObservableFactory factory) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
