/*
 * Registers servlet filters on every request path: a correlation header and logging filter that
 * runs first, and optionally a request logging filter right after it. Both filters are created
 * directly rather than as beans, so each goes through autowireBean to receive its injected
 * dependencies before registration.
 */
package dp.kotul.starter.autoconfig

import dp.kotul.starter.filter.CorrelationHeaderAndLoggingFilter
import javax.servlet.Filter
import org.springframework.beans.factory.config.AutowireCapableBeanFactory
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty
import org.springframework.boot.web.servlet.FilterRegistrationBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.web.filter.CommonsRequestLoggingFilter

@Configuration
class FilterAutoConfiguration(val beanFactory: AutowireCapableBeanFactory) {

    @Bean
    fun correlationFilterRegistration(): FilterRegistrationBean<Filter> {
        val registration = FilterRegistrationBean<Filter>()
        val filter = CorrelationHeaderAndLoggingFilter()
        beanFactory.autowireBean(filter)
        registration.filter = filter
        registration.addUrlPatterns("/*")
        // The lowest possible order value, so this filter comes ahead of every other registered
        // filter.
        registration.order = Int.MIN_VALUE
        return registration
    }

    @Bean
    @ConditionalOnProperty(name = ["logging.filter.enabled"], havingValue = "true")
    fun loggingFilterRegistration(): FilterRegistrationBean<Filter> {
        val registration = FilterRegistrationBean<Filter>()
        val loggingFilter = CommonsRequestLoggingFilter()
        loggingFilter.setIncludeClientInfo(true)
        loggingFilter.setIncludeQueryString(true)
        loggingFilter.setIncludePayload(true)
        // Logged request bodies are cut off after 100000 characters.
        loggingFilter.setMaxPayloadLength(100000)
        loggingFilter.setIncludeHeaders(false)
        beanFactory.autowireBean(loggingFilter)
        registration.filter = loggingFilter
        registration.addUrlPatterns("/*")
        registration.order = Int.MIN_VALUE + 1
        return registration
    }
}
