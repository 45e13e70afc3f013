/*
 * Callback taking a Topic, with the same shape as ITopicAdapterDelegate.
 */
package app.brivetor.motor

interface IViolationTypeAdapterDelegate {
    fun choose(topic: Topic)
}
