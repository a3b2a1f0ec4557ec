/*
 * Turns the bound feign properties into two Feign client beans, a logger level and request
 * options, each registered only when the context has no bean of that type yet. The one timeOut
 * value, in milliseconds, serves as both connect and read timeout, and redirects are not followed.
 */
package dp.kotul.starter.config

import dp.kotul.starter.properties.FeignProperties
import feign.Logger
import feign.Request
import java.util.concurrent.TimeUnit
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
@EnableConfigurationProperties(FeignProperties::class)
class FeignConfiguration(val feignProperties: FeignProperties) {

    @Bean
    @ConditionalOnMissingBean
    fun loggerLevel(): Logger.Level {
        // A level name that matches no Logger.Level constant makes valueOf throw, so context
        // startup fails.
        return Logger.Level.valueOf(feignProperties.level)
    }

    @Bean
    @ConditionalOnMissingBean
    fun requestOptions(): Request.Options {
        return Request.Options(
            feignProperties.timeOut,
            TimeUnit.MILLISECONDS,
            feignProperties.timeOut,
            TimeUnit.MILLISECONDS,
            false
        )
    }
}
