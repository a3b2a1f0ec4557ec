@file:JvmName("FeignPropertiesKt")

package dp.kotul.starter.properties

/**
 * Ten seconds, applied as both connect and read timeout.
 */
const val DEFAULT_TIMEOUT = 10_000L
