/* Stand-in for Realm (its native core can't run on a JVM): the objects a query found, in order. */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Unlike Realm's live results, these never update themselves; they only read the list given here.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final List<E> objects;

    RealmResults(List<E> objects) {
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }
}
