/*
 * A value key pairing a page number with a content category, where equality and hashing both use
 * the two fields, so keys match only when both agree.
 */
package app.data.repo

import org.torvitia.lifeline.data.ContentCategory

class PostPageKey(
    val pageId: Int,
    val category: ContentCategory
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PostPageKey) return false

        if (pageId != other.pageId) return false
        if (category != other.category) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pageId
        // With pageId 2 and a category hash of 5, the result is 31 * 2 + 5 = 67.
        result = 31 * result + category.hashCode()
        return result
    }

    override fun toString(): String {
        return "PostPageKey(pageId=$pageId, category=$category)"
    }
}
