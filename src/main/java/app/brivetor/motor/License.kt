/*
 * Value describing one license, whose code also names its image asset and identifies the
 * selection.
 */
package app.brivetor.motor

data class License(
        val code: String,
        val display: String,
        val timer: Int,
        val pass: Int,
        val randQuestions: List<RandQuestion>,
        val errorDetail: Any
)
