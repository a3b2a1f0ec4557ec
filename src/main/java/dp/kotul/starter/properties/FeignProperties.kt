/*
 * Binds feign properties; level must name a Logger.Level constant, default FULL, and timeOut is in
 * milliseconds, default 10000.
 */
package dp.kotul.starter.properties

import feign.Logger
import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.boot.context.properties.ConstructorBinding

const val DEFAULT_TIMEOUT = 10_000L

@ConstructorBinding
@ConfigurationProperties("feign")
data class FeignProperties(val level:String = Logger.Level.FULL.name, val timeOut:Long = DEFAULT_TIMEOUT)
