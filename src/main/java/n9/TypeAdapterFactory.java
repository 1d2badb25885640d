package n9;

import app.reflect.TypeToken;

/**
 * Produces a TypeAdapter for the given type token, with access to the owning Gson instance.
 */
public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
