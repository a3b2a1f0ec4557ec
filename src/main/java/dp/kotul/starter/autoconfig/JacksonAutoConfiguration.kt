/*
 * Supplies a JSON ObjectMapper only when the application defines none; JwtParserAutoConfiguration
 * then consumes it.
 */
package dp.kotul.starter.autoconfig

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.fasterxml.jackson.datatype.joda.JodaModule
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class JacksonAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    fun mapper(): ObjectMapper {
        // Registers the Kotlin module, then Joda and java.time support, so values from both date
        // libraries can be mapped.
        val mapper = ObjectMapper().registerKotlinModule()
        mapper.registerModule(JodaModule())
        mapper.registerModule(JavaTimeModule())
        // Dates are written as ISO strings instead of numeric timestamps, and JSON fields with no
        // matching property are ignored instead of causing a failure.
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
        return mapper
    }
}
