/*
 * Registers an authorization interceptor on Spring MVC requests, configured through
 * AuthInterceptorProperties. The interceptor bean wraps the JwtParser from the context.
 * addInterceptors attaches it to the configured URL patterns, minus a fixed list of documentation
 * and error paths and any configured exclusions.
 */
package dp.kotul.starter.autoconfig

import dp.kotul.jwt.JwtParser
import dp.kotul.starter.filter.AuthorizationInterceptor
import dp.kotul.starter.properties.AuthInterceptorProperties
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.web.servlet.config.annotation.EnableWebMvc
import org.springframework.web.servlet.config.annotation.InterceptorRegistry
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer

@EnableWebMvc
@Configuration
@EnableConfigurationProperties(AuthInterceptorProperties::class)
class AuthAutoConfiguration(val jwtParser: JwtParser, val authProperties: AuthInterceptorProperties) : WebMvcConfigurer {

    /**
     * Paths the interceptor skips whenever it is enabled, on top of whatever excludeUrlPatterns
     * adds.
     */
    val defaultExcludedUrls = listOf("/v2/api-docs", "/swagger-ui.html", "/configuration/ui/**",
            "/webjars/**", "/swagger-resources/**", "/error", "/favicon.ico", "/csrf", "/swagger-ui/**")

    @ConditionalOnMissingBean
    @Bean
    fun authorizationInterceptor() = AuthorizationInterceptor(jwtParser)

    override fun addInterceptors(registry: InterceptorRegistry) {
        // When disabled, nothing is registered, though the interceptor bean itself is still
        // created.
        if (authProperties.enabled) {
            registry.addInterceptor(authorizationInterceptor())
                    .addPathPatterns(authProperties.urlPatterns)
                    .excludePathPatterns(defaultExcludedUrls + authProperties.excludeUrlPatterns)
        }
    }
}
