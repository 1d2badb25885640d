package app.network.gson;

import com.google.gson.JsonIOException;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.Reader;

import retrofit2.Converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public final TypeAdapter<T> adapter;
    public final Gson gson;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final T convert(ResponseBody value)  throws IOException {
      // Reuses the reader cached on the body; on first use one is built and stored, falling back
      // to UTF-8 when the content type names no charset.
      Reader reader = value.charStream();

        Gson gson = this.gson;
      JsonReader jsonReader = gson.newJsonReader(reader);
      try {
        T read = this.adapter.read(jsonReader);
        // Any content left after the parsed value fails the call, so trailing data is rejected.
        if (jsonReader.peek() == JsonToken.END_DOCUMENT) {
          return read;
        }
        throw new JsonIOException("JSON document was not fully consumed.");
      } finally {
        value.close();
      }
    }
}
