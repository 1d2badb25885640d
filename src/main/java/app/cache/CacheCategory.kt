/*
 * Lets Kotlin code name the nested enum without the CacheEntry prefix.
 */
package app.cache

typealias CacheCategory = CacheEntry.CacheCategory
