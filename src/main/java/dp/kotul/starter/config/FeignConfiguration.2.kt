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
class FeignConfiguration(
    val feignProperties: FeignProperties
) {

    /**
     * valueOf needs an exact, case-sensitive enum name such as FULL, and throws
     * IllegalArgumentException otherwise.
     */
    @Bean
    @ConditionalOnMissingBean
    fun loggerLevel(): Logger.Level = Logger.Level.valueOf(feignProperties.level)

    /**
     * One timeOut in milliseconds bounds both connect and read; false turns off following
     * redirects.
     */
    @Bean
    @ConditionalOnMissingBean
    fun requestOptions(): Request.Options = Request.Options(
            feignProperties.timeOut, TimeUnit.MILLISECONDS,
            feignProperties.timeOut, TimeUnit.MILLISECONDS,
            false
    )

}
