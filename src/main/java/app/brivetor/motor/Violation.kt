/*
 * One violation record: its text, fines and penalties, its own code and topic code, an image, a
 * keyword, related numbers and bookmarks.
 */
package app.brivetor.motor

data class Violation(
    val no: Int,
    val violation: String,
    val entities: String,
    val fines: String,
    val additionalPenalties: String,
    val remedial: String,
    val otherPenalties: String,
    val code: Int,
    val topicCode: Int,
    val image: String,
    val keyword: String,
    val relations: List<Int>,
    val bookmarks: List<Bookmark>
)
