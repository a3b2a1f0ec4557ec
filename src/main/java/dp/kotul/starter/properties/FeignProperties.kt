package dp.kotul.starter.properties

import feign.Logger
import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.boot.context.properties.ConstructorBinding

/**
 * level must exactly match a Logger.Level name. timeOut is in milliseconds.
 */
@ConstructorBinding
@ConfigurationProperties("feign")
data class FeignProperties(val level:String = Logger.Level.FULL.name, val timeOut:Long = DEFAULT_TIMEOUT)
