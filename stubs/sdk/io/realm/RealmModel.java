/* Stand-in for Realm (its native core can't run on a JVM): marks a class the store can hold. */
package io.realm;

public interface RealmModel {
}
