/*
 * Callback that passes a chosen Violation to whoever implements it.
 */
package app.brivetor.motor

interface IViolationAdapterDelegate {
    fun choose(violation: Violation)
}
