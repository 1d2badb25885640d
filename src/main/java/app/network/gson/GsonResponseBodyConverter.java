package app.network.gson;

import com.google.gson.JsonIOException;

import ic.ResponseBody;
import ic.t_2;

import java.io.IOException;
import java.nio.charset.Charset;

import mf.f_2;

import n9.Gson;
import n9.TypeAdapter;

public final class GsonResponseBodyConverter<T> implements f_2<ResponseBody, T> {
    public final TypeAdapter<T> adapter;
    public final Gson gson;

    public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public final T convert(ResponseBody value)  throws IOException {
      // Reuses the reader cached on the body; on first use one is built and stored, falling back
      // to zb.a_2.b when the content type names no charset.
      ResponseBody.a_2 reader = value.c;
      if (reader == null) {
          t_2 e = value.e();
          Charset charset = e == null ? null : e.a(zb.a_2.b);
          if (charset == null) {
              charset = zb.a_2.b;
          }
          reader = new ResponseBody.a_2(value.f(), charset);
          value.c = reader;
      }

        Gson gson = this.gson;
      gson.getClass();
      v9.a_2 jsonReader = new v9.a_2(reader);
      jsonReader.k = gson.k;
      try {
        T read = this.adapter.read(jsonReader);
        // Any content left after the parsed value fails the call, so trailing data is rejected.
        if (jsonReader.b0() == v9.b_2.END_DOCUMENT) {
          return read;
        }
        throw new JsonIOException("JSON document was not fully consumed.");
      } finally {
        value.close();
      }
    }
}
