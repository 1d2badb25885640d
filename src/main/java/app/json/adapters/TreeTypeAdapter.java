/*
 * Adapts a JsonSerializer and JsonDeserializer pair to Gson's streaming TypeAdapter. Reads build a
 * JsonElement tree and hand it to the deserializer, and writes stream out the tree the serializer
 * builds. When either half is missing, that direction falls back to the adapter Gson would pick
 * after the skipPast factory, which is fetched lazily and cached in the delegate field.
 * SingleTypeFactory decides which requested types get a new TreeTypeAdapter and passes itself as
 * skipPast.
 */
package app.json.adapters;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;

import converters.JsonAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public final class TreeTypeAdapter<T> extends TypeAdapter<T> {

    public final JsonSerializer<T> serializer;
    public final JsonDeserializer<T> deserializer;

    public final Gson gson;

    public final TypeToken<T> typeToken;
    public final TypeAdapterFactory skipPast;
    /**
     * Filled on first need by either read or write, then reused by both.
     */
    public TypeAdapter<T> delegate;

    public TreeTypeAdapter(JsonSerializer<T> serializer,
                           JsonDeserializer<T> deserializer,
                           Gson gson,
                           TypeToken<T> typeToken,
                           TypeAdapterFactory skipPast) {

        new Marker();
        this.serializer = serializer;
        this.deserializer = deserializer;
        this.gson = gson;
        this.typeToken = typeToken;
        this.skipPast = skipPast;
    }

    @Override public final T read(final JsonReader in) throws IOException {
        final TypeToken<T> typeToken = this.typeToken;
        final JsonDeserializer<T> deserializer = this.deserializer;

        if (deserializer == null) {
            TypeAdapter<T> delegate = this.delegate;
            // getDelegateAdapter skips factories up to and including skipPast, so the lookup
            // cannot return this adapter again and recurse.
            if (delegate == null) this.delegate = delegate = gson.getDelegateAdapter(skipPast, typeToken);
            return delegate.read(in);
        }

        JsonElement value;
        boolean isEmpty = true;
        try {
            // A successful peek clears isEmpty, which lets the EOF handler tell an empty document
            // from one that ends mid-value.
            in.peek();
            isEmpty = false;
            value = TypeAdapters.JsonElementAdapter.readElement(in);
        }
        catch (EOFException e) {
            // An empty document is read as JSON null.
            if (!isEmpty) throw new JsonSyntaxException(e);
            value = JsonNull.INSTANCE;
        }
        catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        }
        catch (IOException e) {
            throw new JsonIOException(e);
        }
        catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }

        // JSON null, whether read from the input or from an empty document, gives null without
        // calling the deserializer.
        if (value instanceof JsonNull) return null;
        return deserializer.deserialize(value);
    }


    @Override public final void write(JsonWriter out, T value) throws IOException {
        final TypeToken<T> typeToken = this.typeToken;
        final JsonSerializer<T> serializer = this.serializer;

        if (serializer == null) {
            TypeAdapter<T> delegate = this.delegate;
            if (delegate == null) this.delegate = delegate = gson.getDelegateAdapter(skipPast, typeToken);
            delegate.write(out, value);
            return;
        }

        // Null values are written as JSON null directly, so the serializer never receives null.
        if (value == null) {
            out.nullValue();
            return;
        }
        // The serializer gets the declared type from the token and a null context, and its tree is
        // streamed out through the JSON_ELEMENT adapter.
        JsonElement tree = serializer.serialize(value, typeToken.getType(), null);
        TypeAdapters.JSON_ELEMENT.write(out, tree);
    }


    public final class Marker {
    }

    public static final class SingleTypeFactory implements TypeAdapterFactory {
        public final JsonSerializer<?> serializer;
        public final JsonDeserializer<?> deserializer;
        public final TypeToken<?> typeToken;
        public final boolean skipPast;
        public final Class<?> hierarchyType;

        /**
         * The serializer is set only when the given adapter also implements JsonSerializer, and
         * otherwise writes use the delegate.
         */
        public SingleTypeFactory(JsonAdapter typeAdapter, TypeToken typeToken, boolean skipPast) {
            this.serializer = typeAdapter instanceof JsonSerializer
                    ? (JsonSerializer<?>) typeAdapter : null;
            this.deserializer = typeAdapter;
            this.typeToken = typeToken;
            this.skipPast = skipPast;
            this.hierarchyType = null;
        }

        @SuppressWarnings("unchecked") // guarded by typeToken.equals() call
        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // A type matches if its token equals the configured one. With skipPast set it also
            // matches when the configured type is exactly the requested raw class, so a token for
            // plain Foo also catches Foo<String>.
            boolean matches = typeToken != null
                    ? typeToken.equals(type) || skipPast && typeToken.getType() == type.getRawType()
                    : hierarchyType.isAssignableFrom(type.getRawType());
            return matches
                    ? new TreeTypeAdapter<T>((JsonSerializer<T>) serializer,
                    (JsonDeserializer<T>) deserializer, gson, type, this)
                    : null;
        }
    }
}
