/*
 * Gson type token for a Queue of Publication, keeping the element type when deserializing.
 */
package app.cache;

import com.google.gson.reflect.TypeToken;

import java.util.Queue;

import org.torvitia.lifeline.data.generated.Publication;

@SuppressWarnings("serial")
public final class PublicationListToken extends TypeToken<Queue<Publication>> { }
