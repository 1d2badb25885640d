/*
 * Contract for converting values of one type to and from JSON streams.
 */
package n9;

import java.io.IOException;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public abstract class TypeAdapter<T> {
    public abstract void write(JsonWriter writer, T value) throws IOException;
    public abstract T read(JsonReader reader) throws IOException;
}
