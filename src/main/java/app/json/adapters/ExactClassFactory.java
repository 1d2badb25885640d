/*
 * Hands Gson a fixed adapter only for one exact raw class, ignoring generic arguments.
 */
package app.json.adapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

//Factory implementation for a concrete Type.
public final class ExactClassFactory implements TypeAdapterFactory {
    public final Class type;
    public final TypeAdapter adapter;

    public ExactClassFactory(Class type, TypeAdapter adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        // Comparing only the raw class means that, for a List entry, List<String> and
        // List<Integer> both match while ArrayList does not.
        return typeToken.getRawType() == type ? (TypeAdapter<T>) adapter : null;
    }

    @Override
    public final String toString() {
        return "Factory[type=" + type.getName() + ",adapter=" + adapter + "]";
    }
}
