/*
 * Holds a generic type, taken from an anonymous subclass's type argument or from a given Type, in
 * Gson's canonical form along with its raw class. Equality compares canonical types, and the hash
 * is computed once at construction.
 */
package app.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

import com.google.gson.internal.$Gson$Types;

public class TypeToken<T> {

    public final Class<? super T> rawType;
    public final Type type;
    public final int hash;

    public TypeToken() {
        Type superClass = getClass().getGenericSuperclass();

        // A subclass without a type argument has a plain Class as its superclass, so there is no
        // argument to capture.
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        // For new TypeToken<List<String>>() {} the first argument is List<String>, which gives
        // rawType List.
        type = $Gson$Types.canonicalize(((ParameterizedType) superClass).getActualTypeArguments()[0]);
        rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        hash = type.hashCode();
    }

    public TypeToken(Type type) {
        // A null type fails here with NullPointerException before canonicalizing.
        Objects.requireNonNull(type);

        this.type = $Gson$Types.canonicalize(type);
        rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        hash = this.type.hashCode();
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken
                && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

}
