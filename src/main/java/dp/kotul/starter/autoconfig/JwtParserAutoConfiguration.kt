/*
 * Creates the JwtParser that AuthAutoConfiguration uses, built on the context's ObjectMapper,
 * unless the application already provides its own JwtParser bean.
 */
package dp.kotul.starter.autoconfig

import com.fasterxml.jackson.databind.ObjectMapper
import dp.kotul.jwt.JwtParser
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
class JwtParserAutoConfiguration {
    @ConditionalOnMissingBean
    @Bean
    fun jwtParser(mapper: ObjectMapper): JwtParser {
        return JwtParser(mapper)
    }
}
