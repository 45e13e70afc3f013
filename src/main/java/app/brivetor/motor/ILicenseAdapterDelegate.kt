package app.brivetor.motor

/**
 * Host callbacks: refesh receives a License, and reset takes no argument.
 */
interface ILicenseAdapterDelegate {
    fun refesh(license: License)
    fun reset()
}
