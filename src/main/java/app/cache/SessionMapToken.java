/*
 * Gson type token for the Integer-keyed SessionData map SessionStore persists.
 */
package app.cache;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

@SuppressWarnings("serial")
public final class SessionMapToken extends TypeToken<Map<Integer, SessionData>> { }
