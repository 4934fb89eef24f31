/*
 * Converts between Date and its millisecond count. serialize returns getTime() as a long, and
 * deserialize builds a Date from a Long value. supports accepts Date and its subclasses.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * json和java Date之间的序列化转换
 */
public final class DateSerializer implements ValueSerializer, ValueDeserializer {

    @Override
    public final Object serialize(Object object) {
        Date date = (Date)object;
        return date.getTime();
    }


    @Override
    public final Object deserialize(Object jsonValue, Type genericType) {
        Long data = (Long) jsonValue;
        return new Date(data);
    }

    @Override
    public final boolean supports(Class<?> type) {
        return Date.class.isAssignableFrom(type);
    }
}
