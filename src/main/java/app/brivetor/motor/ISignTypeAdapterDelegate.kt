/*
 * Receives the SignType a user chose, along with its index.
 */
package app.brivetor.motor

interface ISignTypeAdapterDelegate {
    fun choose(signType: SignType, index: Int)
}
