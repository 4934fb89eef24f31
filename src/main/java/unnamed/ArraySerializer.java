/*
 * Converts between Java object arrays and list values. serialize casts the input to Object[] and
 * passes each element through ValueEncoder.encode into a new ArrayList. deserialize builds an
 * array of the target class's component type and decodes each element with ValueDecoder.decode.
 * supports accepts any array class.
 */
package unnamed;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * json and java 数组之间的序列化转换
 */
public final class ArraySerializer implements ValueSerializer, ValueDeserializer {


    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public final Object serialize(Object object) {
        Object[] objs = (Object[])object;
        List jsonArray = new ArrayList();
        // Order is kept, so index i of the array becomes index i of the list.
        for (Object obj : objs) {
            Object v = ValueEncoder.encode(obj);
            jsonArray.add(v);
        }
        return jsonArray;
    }


    @SuppressWarnings("unchecked")
    @Override
    public final Object deserialize(Object jsonValue, Type genericType) {
        // The check is an exact class match, not instanceof, so a subclass instance or any other
        // value type yields null rather than an array.
        if (!jsonValue.getClass().equals(org.json.alipay.a.class)) {
            return null;
        }
        org.json.alipay.a jsonArray = (org.json.alipay.a)jsonValue;

        // Generic array targets such as T[] or List<String>[] are rejected, so only plain Class
        // targets reach the cast below.
        if (genericType instanceof GenericArrayType) {
            throw new IllegalArgumentException("Does not support generic array!");
        } else {
            Class<?> type = (Class<?>)genericType;
            // The component type sets the element type of the new array and tells the decoder what
            // each element must become; for String[].class it is String.class.
            Class<?> componentType = type.getComponentType();
            int sz = jsonArray.a();
            // The value of a() sizes the array and bounds the loop. Array.set unwraps boxed
            // decoded values when the component type is primitive.
            Object objArray = Array.newInstance(componentType, sz);
            for (int i = 0; i < sz; i++) {
                Object v = jsonArray.a(i);
                Object obj = ValueDecoder.decode(v, componentType);
                Array.set(objArray, i, obj);
            }
            return objArray;
        }
    }

    @Override
    public final boolean supports(Class<?> type) {
        return type.isArray();
    }
}
