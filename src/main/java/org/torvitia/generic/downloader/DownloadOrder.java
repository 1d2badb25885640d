/*
 * Order the downloader uses to pick the next queued download.
 */
package org.torvitia.generic.downloader;

public enum DownloadOrder {
	FIFO, LIFO, NONE
}
