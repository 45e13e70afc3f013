/*
 * Plain record for one sign; image completes the asset name sign<image>.png.
 */
package app.brivetor.motor

class Sign(val signType: String, val code: String, val name: String, val detail: String, val image: String)
