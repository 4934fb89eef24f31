/*
 * Converts enums to their constant name and back. serialize returns name(), and deserialize looks
 * up the constant in the target enum class by the value's toString().
 */
package unnamed;

import java.lang.reflect.Type;

/**
 * json和java Enum之间的序列化转换
 */
public final class EnumSerializer implements ValueSerializer, ValueDeserializer {


    @Override
    public final Object serialize(Object object) {
        return ((Enum<?>)object).name();
    }


    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public final Object deserialize(Object jsonValue, Type genericType) {
        Class clz = (Class)genericType;
        // Enum.valueOf throws IllegalArgumentException when no constant has that exact,
        // case-sensitive name.
        return Enum.valueOf(clz, jsonValue.toString());
    }

    @Override
    public final boolean supports(Class<?> type) {
        return Enum.class.isAssignableFrom(type);
    }
}
