/*
 * Holds one media row and filters it: isValid rejects rows by title, file name and duration, then
 * requires the title's first word to start with the product id unless the product is CAB.
 */
package org.torvitia.generic.audio.finders

internal data class AndroidAudioFinderData(val displayName: String, val title: String, val duration: Long, val path: String, val id: Long?) {
    var editableTitle = title
    private fun isInvalidAudioFile(thisTitle: String?, absolutePath: String?): Boolean {

        // Only VGR titles whose file name contains "VGR" and no "]" are treated as valid.
        if(absolutePath == null){
            return true
        }
        val slashArr = absolutePath.split("/")
        // A path without a slash is used whole as the file name.
        val fileName = if(slashArr.size > 1){
            slashArr.last()
        } else absolutePath

        return if (thisTitle != null && thisTitle.contains("VGR") && thisTitle.contains(" ") && !fileName.contains("]") && fileName.contains("VGR")) {
            false
        } else {
            true
        }
    }

    private fun isValidAudioSermonDuration(duration: Long) = duration > 0 && duration < 60000

    fun isValid(productIdQuery: String, isCab: Boolean): Boolean {
        // A duration strictly between 0 and 60000, such as 45000, makes this false.
        val isValidAlredy = !(isInvalidAudioFile(title, path) || isValidAudioSermonDuration(duration))
        return if (!isValidAlredy) {
            return false
        } else {
            // Set only after the earlier checks pass, so a rejected row keeps the original title.
            editableTitle = title.uppercase()
            val parts = editableTitle.split(" ")
            parts.isNotEmpty() && (parts[0].trim().startsWith(productIdQuery, ignoreCase = true) || isCab)
        }
    }
}
