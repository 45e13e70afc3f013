/*
 * Pairs a bookmark string with its code and an integer type.
 */
package app.brivetor.motor

data class Bookmark(val bookmarkCode: String, val bookmarkType: Int, val bookmark: String)
