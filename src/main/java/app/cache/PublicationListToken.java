package app.cache;

import app.reflect.TypeToken;

import java.util.Queue;

import org.torvitia.lifeline.data.generated.Publication;

@SuppressWarnings("serial")
public final class PublicationListToken extends TypeToken<Queue<Publication>> { }
