package app.network.gson;

import ic.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import mf.Retrofit;
import mf.f_2;

import n9.Gson;

import app.reflect.TypeToken;

/**
 * Builds request and response converters from one Gson instance, resolving an adapter per declared
 * type.
 */
public final class GsonConverterFactory extends f_2.a_2 {
    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public final f_2 a(Type type, Annotation[] annotationArr) {
        TypeToken<?> typeToken = new TypeToken<>(type);
        Gson gson = this.gson;
        // The adapter is resolved once, when the converter is created, not on each conversion.
        return new GsonRequestBodyConverter<>(gson, gson.d(typeToken));
    }

    @Override
    public final f_2<ResponseBody, ?> b(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        TypeToken<?> typeToken = new TypeToken<>(type);
        Gson gson = this.gson;
        return new GsonResponseBodyConverter<>(gson, gson.d(typeToken));
    }
}
