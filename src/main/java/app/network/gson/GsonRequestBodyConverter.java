/*
 * Turns a value into a JSON request body. The type adapter writes through a Gson JSON writer into
 * an in-memory UTF-8 buffer, and the buffer's bytes become a body labelled as JSON.
 */
package app.network.gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import retrofit2.Converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import kotlin.jvm.internal.Intrinsics;

import okio.Buffer;
import okio.ByteString;

public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    public static final MediaType MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public final TypeAdapter<T> adapter;
    public final Gson gson;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final RequestBody convert(T t)  throws IOException{
        Buffer buffer = new Buffer();
      // Encodes characters as UTF-8, the charset that the media type declares.
      Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
      JsonWriter jsonWriter = this.gson.newJsonWriter(writer);
      this.adapter.write(jsonWriter, t);
      // Closing the JSON writer also closes and flushes the character writer; reading the buffer
      // before this could miss bytes still held by the encoder.
      jsonWriter.close();
        ByteString content = buffer.readByteString();
        Intrinsics.checkNotNullExpressionValue(content, "content");
        return RequestBody.create(MEDIA_TYPE, content);
    }
}
