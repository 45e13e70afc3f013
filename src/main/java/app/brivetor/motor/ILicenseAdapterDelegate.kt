package app.brivetor.motor

/**
 * Host callbacks: refresh receives a License, and reset takes no argument.
 */
interface ILicenseAdapterDelegate {
    fun refresh(license: License)
    fun reset()
}
