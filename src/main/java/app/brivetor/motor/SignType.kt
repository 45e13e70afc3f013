/*
 * Plain record for a sign category; its code links signs to it.
 */
package app.brivetor.motor

class SignType(val code: String, val displayedName: String, val subTitle: String) {
}
