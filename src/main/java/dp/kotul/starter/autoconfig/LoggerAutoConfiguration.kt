/*
 * Lets classes inject an SLF4J Logger without declaring one, unless another Logger bean exists.
 */
package dp.kotul.starter.autoconfig

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.springframework.beans.factory.InjectionPoint
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Scope

@Configuration
class LoggerAutoConfiguration {

    @ConditionalOnMissingBean
    @Bean
    @Scope("prototype")
    fun logger(injectionPoint: InjectionPoint): Logger {
        // Prototype scope creates one Logger per injection point, named after the class that
        // declares the injected constructor, field or method.
        return LoggerFactory.getLogger(injectionPoint.member.declaringClass.name)
    }
}
