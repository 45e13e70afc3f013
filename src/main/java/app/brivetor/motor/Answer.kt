/*
 * Holds one answer choice's text and whether it is the correct one.
 */
package app.brivetor.motor

data class Answer(
    val text: String,
    val correct: Boolean
)
