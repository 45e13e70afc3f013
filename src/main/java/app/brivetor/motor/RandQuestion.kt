/*
 * Immutable pair of an integer topicCode and an integer num.
 */
package app.brivetor.motor

data class RandQuestion(val topicCode:Int, val num: Int)
