package app.json.adapters;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

/**
 * Wraps an adapter and, when writing, switches to the adapter of the value's runtime type
 * where that type is more specific than the declared one.
 *
 * @param <T>
 */
public final class RuntimeTypeWrapper<T> extends TypeAdapter<T> {

    public final Gson gson;
    public final TypeAdapter<T> delegate;
    public final Type declaredType;

    public RuntimeTypeWrapper(Gson gson, TypeAdapter<T> delegate, Type declaredType) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    @Override public final T read(JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @SuppressWarnings({"unchecked"})
    // runtime type adapter must match T
    @Override public final void write(JsonWriter out, T value) throws IOException {
        // Prefer the runtime type's adapter, unless it is reflective while the declared
        // type's adapter is not.

        final Type declared = this.declaredType;
        final Type runtime = getRuntimeTypeIfMoreSpecific(declared, value);
        TypeAdapter<T> chosen = delegate;
        if (runtime != declared) {
            TypeAdapter<?> runtimeTypeAdapter = gson.getAdapter(TypeToken.get(runtime));
            // A reflective runtime adapter is used only when the declared one is reflective too.
            // Otherwise a custom adapter for the declared type would be bypassed by reflection on
            // a subclass.
            if (!(runtimeTypeAdapter instanceof ReflectiveAdapterFactory.ReflectiveAdapter)
                    || chosen instanceof ReflectiveAdapterFactory.ReflectiveAdapter)
                chosen = (TypeAdapter<T>) runtimeTypeAdapter;
        }
        chosen.write(out, value);
    }

    /**
     * Finds a compatible runtime type if it is more specific
     */
    private Type getRuntimeTypeIfMoreSpecific(Type type, Object value) {
        // Null values and non-Class generic types keep the declared type. A Class is replaced by
        // the value's exact class, e.g. declared Number holding an Integer gives Integer.
        if (value != null && (type == Object.class || type instanceof TypeVariable || type instanceof Class))
            return value.getClass();
        return type;
    }
}
