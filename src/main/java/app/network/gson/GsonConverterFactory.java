/*
 * Builds Retrofit converters that write request bodies as JSON and read response bodies from JSON,
 * using one shared Gson. For each requested type it asks Gson for the matching type adapter and
 * passes the Gson and that adapter to the request or response converter.
 */
package app.network.gson;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class GsonConverterFactory extends Converter.Factory {
    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public final Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotationArr, Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeToken<?> typeToken = TypeToken.get(type);
        Gson gson = this.gson;
        // Annotations are never consulted, so the converter depends only on the declared type.
        return new GsonRequestBodyConverter<>(gson, gson.getAdapter(typeToken));
    }

    @Override
    public final Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        TypeToken<?> typeToken = TypeToken.get(type);
        Gson gson = this.gson;
        return new GsonResponseBodyConverter<>(gson, gson.getAdapter(typeToken));
    }
}
