package org.torvitia.generic.downloader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import org.torvitia.generic.services.WorkerInterface;
import org.torvitia.generic.services.WorkerState;
import org.torvitia.generic.sql.DownloadDatabaseProvider;

public class StreamUtils
{

	/**
	 * Copies frominput to tooutput until end of stream, feeding md when it is non-null and adding
	 * each chunk to both the worker progress and download.stored. Progress is published at most
	 * once per interval milliseconds.
	 */
	public static void writeToStream(WorkerInterface worker, Download download, InputStream frominput, OutputStream tooutput, int buffersize, MessageDigest md, int interval) throws IOException
	{
		try
		{
			int bytes;
			long timestamp;
			WorkerState state;
			byte[] buffer;
	
			state = worker.getWorkerState();
	
			bytes = 0;
			timestamp = System.currentTimeMillis();
			buffer = new byte[buffersize];
	
			while ((bytes = frominput.read(buffer)) != -1) {
				// write bytes read to the output
				tooutput.write(buffer, 0, bytes);
	
				// update the digest
				if (md != null) md.update(buffer, 0, bytes);
	
				// progress bookkeeping and publishing
				state.currentProgress += bytes;
				download.stored += bytes;
				// Publishing only after more than interval ms since the last publish keeps the
				// worker from flooding listeners on small reads.
				if (System.currentTimeMillis() - timestamp > interval) {
					timestamp = System.currentTimeMillis();
					worker.publishWorkerState();
				}
			}
		}
		catch (Exception ex)
		{
			// If anything fails while writing, persist the state of the download
			// and pass the exception on to the caller
			DownloadDatabaseProvider.insertDownload(worker.getContext(), download);
			// The download row is saved before rethrowing, so the stored byte count written so far
			// survives a failed transfer.
			throw ex;
		}
	}
}
