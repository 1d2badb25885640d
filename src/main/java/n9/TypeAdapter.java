package n9;

import java.io.IOException;

import v9.a_2;
import v9.c_2;

/**
 * Reads and writes one value of type T; stream failures surface as IOException.
 */
public abstract class TypeAdapter<T> {
    public abstract void write(c_2 writer, T value) throws IOException;
    public abstract T read(a_2 reader) throws IOException;
}
