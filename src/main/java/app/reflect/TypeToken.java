package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Captures a generic type at runtime; subclass anonymously, as new TypeToken<List<String>>() {},
 * so the type argument survives erasure.
 */
public class TypeToken<T> {

    public final Class<? super T> rawType;
    public final Type type;
    public final int hash;

    public TypeToken() {
        Type superClass = getClass().getGenericSuperclass();

        // A raw subclass has no type argument to read, so construction fails here.
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        type = p9.a_2.a(((ParameterizedType) superClass).getActualTypeArguments()[0]);
        rawType = (Class<? super T>) p9.a_2.f(type);
        hash = type.hashCode();
    }

    public TypeToken(Type type) {
        Objects.requireNonNull(type);

        // Hash is computed once here; equals compares the normalized type, not the raw Type given.
        this.type = p9.a_2.a(type);
        rawType = (Class<? super T>) p9.a_2.f(this.type);
        hash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken
                && p9.a_2.d(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return p9.a_2.i(type);
    }

}
