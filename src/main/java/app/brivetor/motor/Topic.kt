/*
 * Plain record of a topic with an integer code, name and subtitle.
 */
package app.brivetor.motor

class Topic(val code: Int, val displayedName: String, val subTitle: String) {
}
