package app.brivetor.motor

/**
 * Top-level const, so it is readable without going through DataSingleton.
 */
const val SCROLL_THRESHOLD = 10f  // How much movement will be considered as scrolling
