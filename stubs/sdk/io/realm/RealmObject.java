/* Stand-in for Realm (its native core can't run on a JVM): base class of stored classes (no-argument constructor; non-static fields are stored). */
package io.realm;

public abstract class RealmObject implements RealmModel {
}
