/*
 * Callback interface with a single no-argument method, openTips, for implementers.
 */
package app.brivetor.motor

interface ITipAdapterDelegate {
    fun openTips()
}
