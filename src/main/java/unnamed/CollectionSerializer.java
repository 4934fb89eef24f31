/*
 * Converts between Java collections and list values. serialize iterates any Iterable and passes
 * each element through ValueEncoder.encode into a new ArrayList. deserialize picks a concrete
 * collection for the target's raw class through createCollection and reads the element type from
 * the parameterized target. It then decodes each element with ValueDecoder.decode before adding
 * it. supports accepts any Collection subtype.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

/**
 * json和java Collection之间的序列化转换
 */
public final class CollectionSerializer implements ValueSerializer, ValueDeserializer {

    /**
     * 根据Type创建实例
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Collection<Object> createCollection(Class<?> collClz, Type type) {
        // The checks run in order and the first match wins. For example, Collection.class or
        // Set.class yields a HashSet, SortedSet.class a TreeSet, and List.class falls through to
        // an ArrayList.
        if (collClz == AbstractCollection.class) {
            return new ArrayList<Object>();
        } else if (collClz.isAssignableFrom(HashSet.class)) {
            return new HashSet<Object>();
        } else if (collClz.isAssignableFrom(LinkedHashSet.class)) {
            return new LinkedHashSet<Object>();
        } else if (collClz.isAssignableFrom(TreeSet.class)) {
            return new TreeSet<Object>();
        } else if (collClz.isAssignableFrom(ArrayList.class)) {
            return new ArrayList<Object>();
        } else if (collClz.isAssignableFrom(EnumSet.class)) {
            Type itemType = null;
            if (type instanceof ParameterizedType) {
                Type[] actualArgs = ((ParameterizedType) type).getActualTypeArguments();
                itemType = actualArgs[0];
            } else {
                itemType = Object.class;
            }
            return EnumSet.noneOf((Class) itemType);
        } else {
            // Any other class, such as LinkedList, is created through its no-argument constructor.
            // Any failure there becomes an IllegalArgumentException naming the class.
            try {
                Collection<Object> obj = (Collection<Object>) collClz.newInstance();
                return obj;
            } catch (Exception err) {
                throw new IllegalArgumentException("create instane error, class " + collClz.getName());
            }
        }
    }


    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public final Object serialize(Object object) {
        List jsonArray = new ArrayList();
        Iterable list = (Iterable)object;
        for (Object obj : list) {
            Object v = ValueEncoder.encode(obj);
            jsonArray.add(v);
        }
        return jsonArray;
    }


    @SuppressWarnings("unchecked")
    @Override
    public final Object deserialize(Object jsonValue, Type genericType) {
        // The check is an exact class match; any other value yields null.
        if (!jsonValue.getClass().equals(org.json.alipay.a.class)) {
            return null;
        }
        Class<?> handledType = TypeUtils.getRawClass(genericType);
        org.json.alipay.a jsonArray = (org.json.alipay.a)jsonValue;
        Collection<Object> collection = createCollection(handledType, genericType);

        Type componentType = null;
        // Only parameterized targets such as List<String> are accepted, and String then becomes
        // the type each element is decoded to. A raw target throws here, after the collection has
        // already been created.
        if (genericType instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) genericType;
            componentType = parameterizedType.getActualTypeArguments()[0];
        } else {
            throw new IllegalArgumentException("Does not support the implement for generics.");
        }

        // Elements are added in index order. With a set target, duplicates collapse after
        // decoding, and a TreeSet reorders elements by their natural order.
        int sz = jsonArray.a();
        for (int i = 0; i < sz; i++) {
            Object v = jsonArray.a(i);
            Object obj = ValueDecoder.decode(v, componentType);
            collection.add(obj);
        }
        return collection;
    }

    @Override
    public final boolean supports(Class<?> type) {
        return Collection.class.isAssignableFrom(type);
    }
}
