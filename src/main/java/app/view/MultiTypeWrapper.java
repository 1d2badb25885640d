/*
 * Pairs an int type tag with one stored value whose class decides which methods may be used. The
 * int constructor builds a Bundle for 7, a JSONObject for 8 and, for any other number, a Handler
 * on the main looper; the other constructors store a Field as 6, an ma.i_2 as 9 and a ViewGroup's
 * overlay as 0. The notification accessors treat the value as a Bundle, beginDatabaseTransaction
 * as an SQLiteDatabase, insertDownload as an ma.i_2 and onComplete as a CountDownLatch. zza checks
 * the tag: 3 reads key/value rows through a p2_2, and any other tag reads an overrides file
 * through a Context.
 */
package app.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.internal.measurement.e3_2;
import com.google.android.gms.internal.measurement.g3_2;
import com.google.android.gms.internal.measurement.h3_2;
import com.google.android.gms.internal.measurement.i3_2;
import com.google.android.gms.internal.measurement.j3_2;
import com.google.android.gms.internal.measurement.p2_2;
import com.google.android.gms.internal.measurement.t3_2;
import com.google.android.gms.internal.measurement.u2_2;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tonyodev.fetch2.database.DownloadInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public final class MultiTypeWrapper implements j3_2, p7.c_2, com.onesignal.h_2 {
    public final int type;
    public final Object value;

    public MultiTypeWrapper(final Object value, final int type) {
        this.type = type;
        this.value = value;
    }

    public MultiTypeWrapper(int type) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.type = type;
        switch (type) {
            case 7: {
                this.value = new Bundle();
                break;
            }
            case 8: {
                this.value = new JSONObject();
                break;
            }
            default: {
                final Looper mainLooper = Looper.getMainLooper();
                Handler handler;
                // From API 28, Handler.createAsync is used. Below that, the hidden (Looper,
                // Callback, boolean) constructor is called by reflection with async set to true.
                // If that constructor cannot be reached, a plain main-looper Handler is used
                // instead. If the constructor itself throws, the cause is rethrown unchanged when
                // it is a RuntimeException or an Error, and wrapped in a RuntimeException
                // otherwise.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = Handler.createAsync(mainLooper);
                }
                else {
                    Handler asyncHandler;
                    try {
                        asyncHandler = (Handler)Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(mainLooper, null, true);
                    }
                    catch (IllegalAccessException | InstantiationException | NoSuchMethodException ex) {
                        asyncHandler = new Handler(mainLooper);
                    }
                    catch (InvocationTargetException ex2) {
                        final Throwable cause = ex2.getCause();
                        if (cause instanceof RuntimeException) {
                            throw (RuntimeException)cause;
                        }
                        if (cause instanceof Error) {
                            throw (Error)cause;
                        }
                        throw new RuntimeException(cause);
                    }
                    handler = asyncHandler;
                }
                this.value = handler;
            }
        }
    }

    public MultiTypeWrapper(final Field field) {
        this.type = 6;
        // A null field fails here with NullPointerException instead of later when value is used.
        Objects.requireNonNull(field);
        this.value = field;
    }

    public MultiTypeWrapper(final ma.i_2 value) {
        this.type = 9;
        tb.j_2.g(value, "fetchDatabaseManagerWrapper");
        this.value = value;
    }

    public MultiTypeWrapper(final ViewGroup viewGroup) {
        this.type = 0;
        // The overlay is stored rather than the group itself; OverlayTransitionListener casts
        // value to ViewGroupOverlay to add and remove views.
        this.value = viewGroup.getOverlay();
    }

    @Override
    public final String a() {
        return ((Bundle)this.value).getString("json_payload");
    }

    /**
     * f reads the id with getInt, which returns 0 for a missing key, so b is how a caller tells an
     * absent id from an id of 0.
     */
    @Override
    public final boolean b() {
        return ((Bundle)this.value).containsKey("android_notif_id");
    }

    /**
     * Returns 0 when the timestamp key is missing, because Bundle.getLong defaults to 0.
     */
    @Override
    public final Long c() {
        return ((Bundle)this.value).getLong("timestamp");
    }

    @Override
    public final boolean d() {
        return ((Bundle)this.value).getBoolean("is_restoring", false);
    }

    @Override
    public final Object e() {
        return (Bundle)this.value;
    }

    @Override
    public final Integer f() {
        return ((Bundle)this.value).getInt("android_notif_id");
    }

    /**
     * The Long is unboxed before it is stored, so a null timestamp throws NullPointerException.
     */
    @Override
    public final void g(final Long timestamp) {
        ((Bundle)this.value).putLong("timestamp", (long) timestamp);
    }

    @Override
    public final void h(final String s) {
        ((Bundle)this.value).putString("json_payload", s);
    }

    public final Object beginDatabaseTransaction() {
        final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase)this.value;
        final a4.b_2 sharedConfig = i4.l_2.n;
        // Only starts the transaction; the caller must mark it successful and end it on the same
        // database.
        sqLiteDatabase.beginTransaction();
        return null;
    }

    public final void insertDownload(final DownloadInfo downloadInfo) {
        tb.j_2.g(downloadInfo, "downloadInfo");
        ((ma.i_2)this.value).h0(downloadInfo);
    }

    @Override
    public final void onComplete(final p7.g_2 task) {
        // The task is not read; each completion counts the latch down by one, so a thread waiting
        // on the latch wakes once enough completions have arrived.
        final com.google.firebase.iid.a_2 sharedState = FirebaseInstanceId.j;
        ((CountDownLatch)this.value).countDown();
    }

    @Override
    public final String toString() {
        final int type = this.type;
        // Only tag 8 has its own text form; every other tag uses Object.toString.
        if (type == 8) {
            return "ImmutableJSONObject{jsonObject=" + (JSONObject)this.value + "}";
        }
        return super.toString();
    }

    @Override
    public final Object zza() {
        final int type = this.type;
        final Object value = this.value;
        switch (type) {
            case 3: {
                final p2_2 loader = (p2_2)value;
                final Cursor query = loader.a.query(loader.b, p2_2.h, null, null, (String)null);
                // If the query returns no cursor, an empty map is returned and nothing needs
                // closing.
                if (query == null) {
                    return Collections.emptyMap();
                }
                try {
                    final int count = query.getCount();
                    Map<String, String> result;
                    if (count == 0) {
                        result = Collections.emptyMap();
                        return result;
                    }
                    Map<String, String> values;
                    // Up to 256 rows go into a q.b_2. Larger results use a HashMap sized to the
                    // row count with load factor 1.0, which avoids resizing while every row is
                    // added.
                    if (count <= 256) {
                        values = (Map<String, String>)new q.b_2<String, String>(count);
                    }
                    else {
                        values = new HashMap<String, String>(count, 1.0f);
                    }
                    while (query.moveToNext()) {
                        // Column 0 is the key and column 1 the value; if a key repeats, the later
                        // row wins.
                        values.put(query.getString(0), query.getString(1));
                    }
                    result = values;
                    return result;
                }
                finally {
                    // Runs on every exit, including the early return for a cursor with zero rows.
                    query.close();
                }
            }
            default: {
                Context context = (Context)value;
                final Object flagState = e3_2.f;
                final String buildType = Build.TYPE;
                final String buildTags = Build.TAGS;
                h3_2 result;
                // The file is read only on an eng or userdebug build whose tags contain dev-keys
                // or test-keys; every other build gets g3_2.c without touching the disk.
                if (!buildType.equals("eng") && !buildType.equals("userdebug")
                        || !buildTags.contains("dev-keys") && !buildTags.contains("test-keys")) {
                    result = g3_2.c;
                }
                else {
                    // On API 24 and later, a context that does not already use device-protected
                    // storage is switched to one that does, so the overrides directory is resolved
                    // in device-protected storage.
                    if (Build.VERSION.SDK_INT >= 24 && !context.isDeviceProtectedStorage()) {
                        context = context.createDeviceProtectedStorageContext();
                    }
                    // Allows disk reads and writes on this thread for the file access. The saved
                    // policy is restored in the finally block, which also undoes the second
                    // allowance, whose own return value is dropped.
                    final StrictMode.ThreadPolicy allowThreadDiskReads = StrictMode.allowThreadDiskReads();
                    try {
                        StrictMode.allowThreadDiskWrites();
                        File overridesFile;
                        try {
                            // getDir may create the directory; a RuntimeException while building
                            // the path is treated the same as a missing file.
                            overridesFile = new File(context.getDir("phenotype_hermetic", 0), "overrides.txt");
                        }
                        catch (RuntimeException ex) {
                            overridesFile = null;
                        }
                        final h3_2 fileOption;
                        if (overridesFile != null && overridesFile.exists()) {
                            fileOption = new i3_2<>(overridesFile);
                        }
                        else {
                            fileOption = g3_2.c;
                        }
                        // When the option reports a value, b() is taken as the overrides File;
                        // otherwise the result is g3_2.c.
                        if (fileOption.a()) {
                            final File file = (File)fileOption.b();
                            u2_2 overrides;
                            try {
                                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                                try {
                                    final HashMap hashMap = new HashMap<>();
                                    final HashMap<String, String> decodedValues = new HashMap<String, String>();
                                    String line;
                                    while ((line = bufferedReader.readLine()) != null) {
                                        // A line has the form "section name value" and is split at
                                        // most twice, so the value may contain spaces. For
                                        // example, "flags my%20flag a b" gives section "flags",
                                        // name "my flag" and value "a b"; lines with fewer than
                                        // three parts are skipped.
                                        final String[] split = line.split(" ", 3);
                                        if (split.length != 3) {
                                            if (line.length() != 0) {
                                                "Invalid: ".concat(line);
                                            }
                                            continue;
                                        }
                                        final String section = new String(split[0]);
                                        final String name = Uri.decode(new String(split[1]));
                                        // Decoded values are cached by their raw text, so a value
                                        // that repeats across lines is decoded once and the result
                                        // string is shared.
                                        String decodedValue = decodedValues.get(split[2]);
                                        if (decodedValue == null) {
                                            final String rawValue = new String(split[2]);
                                            decodedValue = Uri.decode(rawValue);
                                            // long values are only cached when decoding returned the input unchanged
                                            if (decodedValue.length() < 1024 || decodedValue == rawValue) {
                                                decodedValues.put(rawValue, decodedValue);
                                            }
                                        }
                                        // Each section gets its own map the first time it appears;
                                        // a name repeated within one section keeps its last value.
                                        if (!hashMap.containsKey(section)) {
                                            hashMap.put(section, new HashMap<>());
                                        }
                                        ((Map)hashMap.get(section)).put(name, decodedValue);
                                    }
                                    final String fileName = String.valueOf(file);
                                    final StringBuilder sb = new StringBuilder(fileName.length() + 7);
                                    sb.append("Parsed ");
                                    sb.append(fileName);
                                    Log.i("HermeticFileOverrides", sb.toString());
                                    overrides = new u2_2(hashMap);
                                }
                                catch (Throwable e) {
                                    // If parsing fails, the reader is still closed; a failure
                                    // while closing is passed to t3_2.a.e along with the original,
                                    // and the original is rethrown.
                                    try {
                                        bufferedReader.close();
                                    }
                                    catch (Throwable e1) {
                                        t3_2.a.e(e, e1);
                                    }
                                    throw e;
                                }
                                bufferedReader.close();
                            }
                            catch (IOException ex) {
                                // An IOException from opening, reading or closing the file is
                                // rethrown unchecked, so zza declares no checked exception.
                                throw new RuntimeException(ex);
                            }
                            result = new i3_2<>(overrides);
                        }
                        else {
                            result = g3_2.c;
                        }
                    }
                    finally {
                        StrictMode.setThreadPolicy(allowThreadDiskReads);
                    }
                }
                return result;
            }
        }
    }
}
