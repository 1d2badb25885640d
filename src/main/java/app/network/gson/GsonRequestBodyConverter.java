package app.network.gson;

import ic.t_2;
import ic.y_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import mf.f_2;

import n9.Gson;
import n9.TypeAdapter;

import tb.Intrinsics;

import uc.d_2;
import uc.e_2;
import uc.h_2;

import v9.c_2;

public final class GsonRequestBodyConverter<T> implements f_2 {
    public static final t_2 MEDIA_TYPE = t_2.a_2.a("application/json; charset=UTF-8");
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public final TypeAdapter<T> adapter;
    public final Gson gson;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    /**
     * Serializes into an in-memory buffer as UTF-8 JSON, then wraps those bytes as a body with a
     * JSON media type.
     */
    @Override
    public final Object convert(Object t)  throws IOException{
        d_2 buffer = new d_2();
      Writer writer = new OutputStreamWriter(new e_2(buffer), UTF8);
      c_2 jsonWriter = this.gson.f(writer);
      this.adapter.write(jsonWriter, (T) t);
      // Closed before the buffer is read, so that all written output has reached it.
      jsonWriter.close();
        h_2 content = buffer.A();
        Intrinsics.f(content, "content");
        return new y_2(MEDIA_TYPE, content);
    }
}
