package org.torvitia.generic.downloader;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that discards every byte written to it; write(int) does nothing and never throws.
 */
public class NullOutputStream extends OutputStream
{
	@Override
	public void write(int b) throws IOException {
		// Just ignore whatever is coming in
	}

}
