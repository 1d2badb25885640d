/*
 * Holds how many slices a file is cut into and each slice's size.
 */
package app.callback

data class FileSliceInfo(val slicingCount: Int, val bytesPerFileSlice: Long) {
}
