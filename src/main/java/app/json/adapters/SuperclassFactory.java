/*
 * Serves one adapter for a base class and all its subtypes. It wraps that adapter so each read
 * result is checked against the exact type Gson asked for.
 */
package app.json.adapters;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/* Returns a type adapter factory that picks an adapter for instances of subclasses. */
public final class SuperclassFactory implements TypeAdapterFactory {
    public final Class baseType;
    public final TypeAdapter adapter;

    public SuperclassFactory(Class baseType, TypeAdapter adapter) {
        this.baseType = baseType;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T2> TypeAdapter<T2> create(Gson gson, TypeToken<T2> typeToken) {
        final Class<? super T2> rawType = typeToken.getRawType();
        // isAssignableFrom accepts the base class itself and any subclass or implementing type.
        // Anything else gets null, so Gson tries other factories.
        if (!baseType.isAssignableFrom(rawType)) {
            return null;
        }
        return (TypeAdapter<T2>) new TypeAdapter<Object>() {
            @Override
            public final Object read(JsonReader in) throws IOException {
                Object result = adapter.read(in);
                // A null result passes unchecked. With base type Number, a request for Integer and
                // an adapter that yields a Long, the read throws a JsonSyntaxException naming both
                // classes.
                if (result != null && !rawType.isInstance(result)) {
                    throw new JsonSyntaxException("Expected a " + rawType.getName()
                            + " but was " + result.getClass().getName());
                }
                return result;
            }

            @Override
            public final void write(JsonWriter out, Object value) throws IOException {
                // Writes go straight to the shared adapter with no type check.
                adapter.write(out, value);
            }
        };
    }

    @Override
    public final String toString() {
        return "Factory[typeHierarchy=" + baseType.getName() + ",adapter=" + adapter + "]";
    }
}
