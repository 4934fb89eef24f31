/* Stand-in for Realm (its native core can't run on a JVM): filters the stored objects of one class (equalTo, or, not, groups) and sorts them. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmModel> {

    private static final Object OR = new Object();
    private static final Object NOT = new Object();
    private static final Object BEGIN_GROUP = new Object();
    private static final Object END_GROUP = new Object();

    private static final class Condition {
        final Field field;
        final Object value;

        Condition(Field field, Object value) {
            this.field = field;
            this.value = value;
        }

        boolean matches(Object object) {
            Object fieldValue = Realm.read(field, object);
            if (fieldValue == null || value == null) {
                return fieldValue == value;
            }
            if (value instanceof Long) {
                return ((Number) fieldValue).longValue() == (Long) value;
            }
            return value.equals(fieldValue);
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object> tokens = new ArrayList<>();
    private Field sortField;
    private Sort sortOrder;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        tokens.add(new Condition(field(fieldName, String.class), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        tokens.add(new Condition(field(fieldName, long.class, Long.class, int.class, Integer.class, short.class, Short.class,
                byte.class, Byte.class), value));
        return this;
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        tokens.add(new Condition(field(fieldName, boolean.class, Boolean.class), value));
        return this;
    }

    public RealmQuery<E> or() {
        tokens.add(OR);
        return this;
    }

    public RealmQuery<E> not() {
        tokens.add(NOT);
        return this;
    }

    public RealmQuery<E> beginGroup() {
        tokens.add(BEGIN_GROUP);
        return this;
    }

    public RealmQuery<E> endGroup() {
        tokens.add(END_GROUP);
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        this.sortField = field;
        this.sortOrder = sortOrder;
        return this;
    }

    /**
     * The list is built once per call, so objects stored afterwards never show up in it, unlike
     * the library's auto-updating RealmResults.
     */
    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : realm.all(clazz)) {
            // A malformed query, such as a missing condition or an unmatched group, is only caught
            // while matching an object, so it passes silently when the class has no stored
            // objects; the library checks the query itself.
            if (tokens.isEmpty() || new Matcher(object).matchAll()) {
                found.add(object);
            }
        }
        if (sortField != null) {
            Comparator<E> comparator = new Comparator<E>() {
                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public int compare(E a, E b) {
                    Comparable va = (Comparable) Realm.read(sortField, a);
                    Comparable vb = (Comparable) Realm.read(sortField, b);
                    if (va == null || vb == null) {
                        return va == null ? (vb == null ? 0 : -1) : 1;
                    }
                    return va.compareTo(vb);
                }
            };
            Collections.sort(found, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
        }
        return new RealmResults<>(found);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Only a field of the class itself is found, so a dotted path into a linked object, which the
     * library accepts, fails here with IllegalArgumentException.
     */
    private Field field(String fieldName, Class<?>... types) {
        Field field = Realm.field(clazz, fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
        }
        for (Class<?> type : types) {
            if (field.getType() == type) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' in class '" + clazz.getSimpleName()
                + "' is of type " + field.getType().getSimpleName() + ".");
    }

    private final class Matcher {
        private final Object object;
        private int position;

        Matcher(Object object) {
            this.object = object;
        }

        boolean matchAll() {
            boolean result = orExpression();
            if (position != tokens.size()) {
                throw new IllegalStateException("Invalid query: unbalanced endGroup()");
            }
            return result;
        }

        private boolean orExpression() {
            boolean result = andExpression();
            while (position < tokens.size() && tokens.get(position) == OR) {
                position++;
                boolean next = andExpression();
                result = result || next;
            }
            return result;
        }

        private boolean andExpression() {
            boolean result = term();
            while (position < tokens.size() && tokens.get(position) != OR && tokens.get(position) != END_GROUP) {
                boolean next = term();
                result = result && next;
            }
            return result;
        }

        private boolean term() {
            if (position >= tokens.size()) {
                throw new IllegalStateException("Invalid query: a condition is missing");
            }
            Object token = tokens.get(position++);
            if (token == NOT) {
                return !term();
            }
            if (token == BEGIN_GROUP) {
                boolean result = orExpression();
                if (position >= tokens.size() || tokens.get(position) != END_GROUP) {
                    throw new IllegalStateException("Invalid query: beginGroup() without endGroup()");
                }
                position++;
                return result;
            }
            if (token instanceof Condition) {
                return ((Condition) token).matches(object);
            }
            throw new IllegalStateException("Invalid query: a condition is missing");
        }
    }
}
