/*
 * Returns one shared adapter when the requested raw class is exactly either of two given classes,
 * and returns null otherwise so Gson keeps searching.
 */
package app.json.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/* Factory that matches either of two raw classes. */
public final class ExactClassPairFactory implements TypeAdapterFactory {

    public final Class typeA, typeB;
    public final TypeAdapter adapter;

    public ExactClassPairFactory(Class typeA, Class typeB, TypeAdapter adapter) {
        this.typeA = typeA;
        this.typeB = typeB;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Class<? super T> rawType = typeToken.getRawType();
        // Matching is by identity, so subclasses of either class do not match.
        return (rawType == typeA || rawType == typeB) ? (TypeAdapter<T>) adapter : null;
    }

    @Override
    public final String toString() {
        // The description lists typeB before typeA, joined by a plus sign.
        return "Factory[type=" + typeB.getName() + "+" + typeA.getName() + ",adapter=" + adapter + "]";
    }
}
