/*
 * Gives Gson one shared calendar adapter for types declared exactly as Calendar or
 * GregorianCalendar, and declines every other type.
 */
package app.json.adapters;

import java.util.Calendar;
import java.util.GregorianCalendar;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class CalendarFactory implements TypeAdapterFactory {
    public final Class calendarType = Calendar.class, gregorianType = GregorianCalendar.class;
    public final TypeAdapter adapter;

    public CalendarFactory(TypeAdapters.CalendarAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class<? super T> rawType = typeToken.getRawType();
        // Raw classes are compared by identity, so any other Calendar subclass gets null and Gson
        // asks its next factory.
        return (rawType == calendarType || rawType == gregorianType) ? (TypeAdapter<T>) adapter : null;
    }

    @Override
    public final String toString() {
        return "Factory[type=" + calendarType.getName() + "+" + gregorianType.getName() + ",adapter=" + adapter + "]";
    }
}
