/*
 * Holds one question with its image, text, tip, answers and integer fields; only no can change.
 */
package app.brivetor.motor

data class Question (
    val image: String,
    var no : Int,
    val index : Int,
    val text: String,
    val tip: String,
    val answers: List<Answer>,
    val required : Int,
    val topic : Int,
    val a1 : Int,
    val a2 : Int,
    val a3 : Int,
    val a4 : Int,
    val b1 : Int
)
