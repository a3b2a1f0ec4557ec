/*
 * Binds swagger properties through the constructor into three API description strings, none of
 * which has a default.
 */
package dp.kotul.starter.properties

import org.springframework.boot.context.properties.ConfigurationProperties
import org.springframework.boot.context.properties.ConstructorBinding

@ConstructorBinding
@ConfigurationProperties("swagger")
data class SwaggerProperties(val apiTitle:String, val apiDescription:String, val apiVersion:String)
