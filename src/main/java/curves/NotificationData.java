/*
 * Wraps one untyped object and implements several interfaces over it. Each method casts data to
 * the type that method needs, so a method works only when the holder matches; a mismatch throws
 * ClassCastException. The int constructor chooses the holder: 4 gives a PersistableBundle, 5 gives
 * mc.j_2 with minutes, 6 gives a LinkedHashSet, and anything else gives a HashMap. The TimeUnit
 * constructor builds mc.j_2 with the given unit. The bundle methods read and write the keys
 * json_payload, timestamp and android_notif_id.
 */
package curves;

import android.os.PersistableBundle;

import ic.e0_2;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import q6.x_2;

import s6.s_2;

public final class NotificationData
    implements j4.a_2.a_3, s_2, com.onesignal.h_2 {

    public final Object data;

    public NotificationData(Object obj){
        data = obj;
    }

    @Override
    public final String a() {
        PersistableBundle persistablebundle = (PersistableBundle)data;
        return persistablebundle.getString("json_payload");
    }

    @Override
    public final boolean b() {
        // Reports presence only; f() reads the value.
        return ((PersistableBundle)data).containsKey("android_notif_id");
    }

    @Override
    public final Long c() {
        PersistableBundle persistablebundle = (PersistableBundle)data;
        // PersistableBundle.getLong returns 0 when the key is absent, so a missing timestamp reads
        // as 0.
        return Long.valueOf(persistablebundle.getLong("timestamp"));
    }

    @Override
    public final boolean d() {
        return com.onesignal.i_2.a((PersistableBundle)data);
    }

    @Override
    public final Object e() {
        return (PersistableBundle)data;
    }

    @Override
    public final Object execute() {
        return ((i4.c_2)data).u();
    }

    @Override
    public final Integer f() {
        PersistableBundle persistablebundle = (PersistableBundle)data;
        // getInt returns 0 for a missing key, so callers should check b() first.
        return Integer.valueOf(persistablebundle.getInt("android_notif_id"));
    }

    @Override
    public final void g(Long timestamp) {
        PersistableBundle persistablebundle = (PersistableBundle)data;
        persistablebundle.putLong("timestamp", timestamp.longValue());
    }

    @Override
    public final void h(String payload) {
        PersistableBundle persistablebundle = (PersistableBundle)data;
        persistablebundle.putString("json_payload", payload);
    }

    /**
     * Synchronized on this wrapper, and requires a Set holder such as the one made by the
     * constructor with 6.
     */
    public final synchronized void removeRoute(e0_2 route) {
        Set set = (Set) data;
        
        set.remove(route);
    }

    @Override
    public final boolean isConnected() {
        return ((x_2) data).a();
    }

    /**
     * Expects a map from key to a map from name to float[], and returns the first element of that
     * array. For example, key → {"x" → [2.5, 1]} returns 2.5. It returns NaN when the key is
     * missing, the inner map is null or lacks name, or the array is null or empty.
     */
    public final float getFloat(String name, Object key) {
        HashMap hashmap = (HashMap) data;
        float f;
        if(!hashmap.containsKey(key)) {
            f = Float.NaN;
        } else {
            HashMap values = (HashMap) hashmap.get(key);
            if(values != null && values.containsKey(name)) {
                float[] array = (float[]) values.get(name);
                if(array == null){
                    return Float.NaN;
                }
                if(array.length > 0)
                    f = array[0];
                else
                    f = Float.NaN;
            } else{
                f = Float.NaN;
            }
        }
        return f;
    }

    @Override
    public final void m() {}

    public NotificationData(int i) {
        switch(i) {
            case 4:
                data = new PersistableBundle();
                break;
            case 5:
                data = new mc.j_2(lc.d_2.h, TimeUnit.MINUTES);
                break;
            case 6:
                data = new LinkedHashSet();
                break;
            default:
                data = new HashMap();
                break;
        }
    }

    public NotificationData(TimeUnit timeUnit) {
        data = new mc.j_2(lc.d_2.h, timeUnit);
    }

}
