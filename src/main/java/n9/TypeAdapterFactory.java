/*
 * Produces a type adapter for a requested type, given a Gson instance.
 */
package n9;

import app.reflect.TypeToken;
import com.google.gson.Gson;

public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
