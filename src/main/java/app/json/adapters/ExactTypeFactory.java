/*
 * Supplies one adapter only for a type token equal to the configured one, generic arguments
 * included.
 */
package app.json.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/* Factory implementation for a concrete TypeToken. */
public final class ExactTypeFactory implements TypeAdapterFactory {
    public final TypeToken exactType;
    public final TypeAdapter exactAdapter;

    public ExactTypeFactory(TypeToken exactType, TypeAdapter exactAdapter) {
        this.exactType = exactType;
        this.exactAdapter = exactAdapter;
    }

    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // TypeToken equality compares full types, so a token for List<String> matches only
        // List<String>, not List<Integer> or raw List.
        return type.equals(exactType) ? exactAdapter : null;
    }
}
