package dp.kotul.starter.properties

import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.boot.context.properties.ConstructorBinding

/**
 * Bound from auth.*. By default it is disabled, and when enabled it covers every path with no
 * exclusions.
 */
@ConstructorBinding
@ConfigurationProperties("auth")
data class AuthInterceptorProperties(val enabled:Boolean = false, val urlPatterns: List<String> = listOf("/**"), val excludeUrlPatterns: List<String> = emptyList())
