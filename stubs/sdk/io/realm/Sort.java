/* Stand-in for Realm (its native core can't run on a JVM): sort order of a query. */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
