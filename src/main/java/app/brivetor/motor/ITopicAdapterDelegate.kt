/*
 * Callback that passes a chosen Topic to whoever implements it.
 */
package app.brivetor.motor

interface ITopicAdapterDelegate {
    fun choose(topic: Topic)
}
