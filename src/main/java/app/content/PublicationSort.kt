package app.content

import org.torvitia.lifeline.data.generated.Publication

/**
 * A new list of the publications, the latest published first.
 */
fun List<Publication>.sortedPublications(): ArrayList<Publication> =
    ArrayList(sortedWith(compareByDescending { it.publishDateTime }))
