/*
 * Integration tests that boot the example application with the starter and check it end to end:
 * token verification on incoming requests, URL exclusions, the correlation and logging filters,
 * the shared ObjectMapper, the Swagger docs and the Feign defaults. The StarterTest methods share
 * one Spring context, so thread-bound state such as RequestContextHolder and MDC is reset or
 * checked empty after use. Tokens are signed with the same JWT_SECRET environment variable that
 * the parser reads, so the build must set it to at least 32 bytes, as HMAC keys require.
 * DisabledStarterTest and FeignConfigurationTest start separate contexts to check switches driven
 * by properties.
 */
package dp.kotul.starter

import com.fasterxml.jackson.databind.ObjectMapper
import dp.kotul.example.ExampleApplication
import dp.kotul.jwt.JwtParser
import dp.kotul.jwt.model.User
import dp.kotul.starter.autoconfig.JacksonAutoConfiguration
import dp.kotul.starter.autoconfig.JwtParserAutoConfiguration
import dp.kotul.starter.autoconfig.SpringContext
import dp.kotul.starter.config.FeignConfiguration
import dp.kotul.starter.filter.CorrelationHeaderAndLoggingFilter
import dp.kotul.starter.filter.RequestAttr
import dp.kotul.starter.filter.RequestCorrelation
import dp.kotul.starter.filter.RequestCorrelation.Companion.CORRELATION_ID_HEADER
import dp.kotul.starter.global.API_RESPONSE_OK
import dp.kotul.starter.service.AuthorizationService
import dp.kotul.starter.util.convertSnakeCaseToCamelCase
import feign.Request
import io.jsonwebtoken.JwtException
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys
import java.time.LocalDate
import java.util.Date
import javax.servlet.FilterChain
import org.assertj.core.api.Assertions.assertThat
import org.assertj.core.api.Assertions.assertThatThrownBy
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.extension.ExtendWith
import org.slf4j.Logger
import org.slf4j.MDC
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.AutoConfigurations
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.test.context.runner.ApplicationContextRunner
import org.springframework.boot.test.system.CapturedOutput
import org.springframework.boot.test.system.OutputCaptureExtension
import org.springframework.boot.web.servlet.FilterRegistrationBean
import org.springframework.context.ApplicationContext
import org.springframework.http.HttpHeaders.AUTHORIZATION
import org.springframework.mock.web.MockHttpServletRequest
import org.springframework.mock.web.MockHttpServletResponse
import org.springframework.mock.web.MockHttpSession
import org.springframework.test.web.servlet.MockMvc
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get
import org.springframework.test.web.servlet.result.MockMvcResultMatchers.content
import org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath
import org.springframework.test.web.servlet.result.MockMvcResultMatchers.request
import org.springframework.test.web.servlet.result.MockMvcResultMatchers.status
import org.springframework.web.context.request.RequestContextHolder
import org.springframework.web.context.request.ServletRequestAttributes

/** A token for User(7, 42), signed with the build's JWT_SECRET unless another secret is given. */
fun token(secret: String = System.getenv("JWT_SECRET"), expiration: Date? = null): String =
        Jwts.builder().claim("usrId", 7).claim("comId", 42).setExpiration(expiration)
                .signWith(Keys.hmacShaKeyFor(secret.toByteArray())).compact()

/**
 * A Kotlin data class with no no-arg constructor that holds both a java.time date and a Joda date,
 * so one round trip shows the mapper handles all three.
 */
data class Event(val name: String, val day: LocalDate, val jodaDay: org.joda.time.LocalDate)

/** The example application with the properties of src/test/resources, as started by the README. */
@SpringBootTest(classes = [ExampleApplication::class], properties = ["auth.exclude-url-patterns=/v3/api-docs"])
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension::class)
class StarterTest(@Autowired val context: ApplicationContext, @Autowired val mvc: MockMvc,
                  @Autowired val logger: Logger) {

    @Test
    fun `the app starts with every bean of the starter`() {
        // The beans are checked by literal name, so renaming a bean method in the configuration
        // breaks this test even when the type still exists.
        assertThat(context.beanDefinitionNames).contains("jwtParser", "authorizationInterceptor", "mapper",
                "logger", "swagger", "correlationFilterRegistration", "loggingFilterRegistration")
        // Exactly one AuthorizationService is required, because UserController takes it by type
        // and a second bean would make that injection ambiguous.
        assertThat(context.getBeansOfType(AuthorizationService::class.java)).hasSize(1)
        assertThat(context.getBeansOfType(SpringContext::class.java)).hasSize(1)
    }

    @Test
    fun `a request with a valid token reaches its handler with the verified user`() {
        // token() signs usrId 7 and comId 42, so both the JSON body and the USER request attribute
        // must equal User(7, 42), and the attribute is still present after the handler has run.
        mvc.perform(get("/user").header(AUTHORIZATION, "Bearer ${token()}"))
                .andExpect(status().isOk)
                .andExpect(content().json("""{"usrId":7,"comId":42}"""))
                .andExpect(request().attribute(RequestAttr.USER.key, User(7, 42)))
    }

    @Test
    fun `a missing or empty authorization header throws and no handler runs`() {
        // A request with no header and one with an empty value must both fail verification; the
        // JwtException is the root cause of what MockMvc throws, so no HTTP status is asserted.
        listOf(get("/user"), get("/user").header(AUTHORIZATION, "")).forEach {
            assertThatThrownBy { mvc.perform(it) }.hasRootCauseInstanceOf(JwtException::class.java)
        }
    }

    @Test
    fun `default and configured exclusions pass without a token`() {
        // /swagger-resources passes with no property set, while /v3/api-docs passes only because
        // of the auth.exclude-url-patterns property on this class.
        mvc.perform(get("/swagger-resources")).andExpect(status().isOk)
        mvc.perform(get("/v3/api-docs")).andExpect(status().isOk)
    }

    @Test
    fun `the current user and header are given once a user is stored, and throw before`() {
        // A fake request is bound to the thread directly, without MockMvc, so the service finds it
        // through RequestContextHolder; the header is never parsed here.
        val request = MockHttpServletRequest().apply { addHeader(AUTHORIZATION, "Bearer x") }
        RequestContextHolder.setRequestAttributes(ServletRequestAttributes(request))
        val service = context.getBean(AuthorizationService::class.java)
        // While no USER attribute exists, asking for the header throws even though the header is
        // present.
        assertThatThrownBy { service.getValidAuthorizationHeader() }
        request.setAttribute(RequestAttr.USER.key, User(7, 42))
        assertThat(service.getUser()).isEqualTo(User(7, 42))
        // Once the user is stored, the header comes back exactly as sent, including the Bearer
        // prefix.
        assertThat(service.getValidAuthorizationHeader()).isEqualTo("Bearer x")
        // The binding is thread-local and would otherwise carry over into later tests on this
        // thread.
        RequestContextHolder.resetRequestAttributes()
    }

    @Test
    fun `the JwtParser maps a verified token and throws on a wrong signature, malformed, unsigned or expired one`() {
        val parser = context.getBean(JwtParser::class.java)
        // The parser takes the whole header value and removes the Bearer prefix itself.
        assertThat(parser.verifyAndGetUser("Bearer ${token()}")).isEqualTo(User(7, 42))
        // The four rejected tokens, in order: a different secret, malformed text, an unsigned
        // token and one that expired at the epoch; the other secret must stay at least 32 bytes,
        // because the tokens are built outside assertThatThrownBy and a short key would fail the
        // test before the parser runs.
        listOf(token("another-secret-of-at-least-32-bytes"), "not.a.jwt", Jwts.builder().claim("usrId", 7).compact(),
                token(expiration = Date(0))).forEach {
            assertThatThrownBy { parser.verifyAndGetUser("Bearer $it") }.isInstanceOf(JwtException::class.java)
        }
    }

    @Test
    fun `an app's own ObjectMapper and JwtParser replace the starter's`() {
        val mapper = ObjectMapper()
        val parser = JwtParser(mapper)
        // Only the two configurations run, in a bare context, together with the app's own beans,
        // to show that the app's instances are the ones the context returns.
        ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(JacksonAutoConfiguration::class.java,
                        JwtParserAutoConfiguration::class.java))
                .withBean(ObjectMapper::class.java, { mapper }).withBean(JwtParser::class.java, { parser })
                .run {
                    // isSameAs compares identity, so an equal copy or a wrapper around these beans
                    // would not pass.
                    assertThat(it.getBean(ObjectMapper::class.java)).isSameAs(mapper)
                    assertThat(it.getBean(JwtParser::class.java)).isSameAs(parser)
                }
    }

    @Test
    fun `each request takes the correlation id of its header or a new one, and the session hash, until it ends`() {
        // The filter is taken from its registration and called directly, so no servlet container
        // or MockMvc ordering is involved.
        val filter = context.getBean("correlationFilterRegistration", FilterRegistrationBean::class.java).filter
        val seen = mutableListOf<Map<String, String?>>()
        // The chain records the MDC and RequestCorrelation's id while the request is still inside
        // the filter.
        val chain = FilterChain { _, _ -> seen.add(MDC.getCopyOfContextMap() + ("id" to RequestCorrelation.getId())) }
        filter.doFilter(MockHttpServletRequest().apply { addHeader(CORRELATION_ID_HEADER, "abc") },
                MockHttpServletResponse(), chain)
        val session = MockHttpSession()
        // This second request sends no correlation header but has a session.
        filter.doFilter(MockHttpServletRequest().apply { setSession(session) }, MockHttpServletResponse(), chain)
        assertThat(seen[0]).containsEntry("correlation-id", "abc").containsEntry("id", "abc")
        // Without the header a fresh id is made, and the MDC entry must equal RequestCorrelation's
        // id.
        assertThat(seen[1]["correlation-id"]).isNotEqualTo("abc").isEqualTo(seen[1]["id"])
        // session-id holds the session id's hashCode as text, not the raw id.
        assertThat(seen[1]).containsEntry("session-id", session.id.hashCode().toString())
        // After doFilter returns the MDC is empty again, so the entries never outlive the request
        // on this thread.
        assertThat(MDC.getCopyOfContextMap().orEmpty()).isEmpty()
        assertThatThrownBy { mvc.perform(get("/user").header(CORRELATION_ID_HEADER, "abc").session(session)) }
        // The MDC is cleared even when the request fails for lack of a token.
        assertThat(MDC.getCopyOfContextMap().orEmpty()).isEmpty()
        // Outside any request, setCorrelationId writes both RequestCorrelation's id and the MDC
        // entry.
        CorrelationHeaderAndLoggingFilter.setCorrelationId("set")
        assertThat(RequestCorrelation.getId()).isEqualTo("set")
        assertThat(MDC.get("correlation-id")).isEqualTo("set")
    }

    @Test
    fun `requests are logged with client info and query string after the correlation filter`(output: CapturedOutput) {
        mvc.perform(get("/swagger-resources?q=1").header(CORRELATION_ID_HEADER, "logged"))
        // The bracketed id comes from the MDC, so this line only matches if the correlation filter
        // has already run when the request logging filter logs the query string and client
        // address.
        assertThat(output).contains("[logged] o.s.w.f.CommonsRequestLoggingFilter - " +
                "Before request [GET /swagger-resources?q=1, client=127.0.0.1]")
    }

    @Test
    fun `the mapper reads and writes Kotlin, Joda and java time types, dates as text, skipping unknown fields`() {
        val mapper = context.getBean("mapper", ObjectMapper::class.java)
        val event = Event("a", LocalDate.of(2026, 12, 17), org.joda.time.LocalDate(2026, 12, 17))
        val json = """{"name":"a","day":"2026-12-17","jodaDay":"2026-12-17"}"""
        // The exact string check requires both dates as ISO text rather than numbers or arrays,
        // and it also fixes the order of the properties.
        assertThat(mapper.writeValueAsString(event)).isEqualTo(json)
        // An extra field is spliced in before the closing brace; Event has no ignore annotation,
        // so the mapper's own settings must skip the field rather than throw.
        assertThat(mapper.readValue(json.replace("}", ""","unknown":1}"""), Event::class.java)).isEqualTo(event)
    }

    @Test
    fun `an injected logger is named after the class that asked`() {
        // The injected Logger carries the name of the class that asked for it, not one fixed name
        // shared by every user.
        assertThat(logger.name).isEqualTo(StarterTest::class.java.name)
    }

    @Test
    fun `SpringContext looks up the context's beans`() {
        // SpringContext.getBean is a static lookup; matching the injected context's bean by
        // identity shows that it holds this same context.
        assertThat(SpringContext.getBean(ObjectMapper::class.java)).isSameAs(context.getBean(ObjectMapper::class.java))
    }

    @Test
    fun `the API docs list the @Api controllers with the configured info, without a token`() {
        // The Springfox docs are reachable without a token and carry the title, description and
        // version configured for the example app.
        mvc.perform(get("/v2/api-docs")).andExpect(status().isOk)
                .andExpect(jsonPath("$.info.title").value("Example API"))
                .andExpect(jsonPath("$.info.description").value("Shows the user of the request's token"))
                .andExpect(jsonPath("$.info.version").value("1.0"))
                .andExpect(jsonPath("$.paths['/user'].get.responses['200'].description").value(API_RESPONSE_OK))
                .andExpect(jsonPath("$.paths['/error']").doesNotExist())
        // The Swagger UI path with its trailing slash must also pass without a token.
        mvc.perform(get("/swagger-ui/")).andExpect(status().isOk)
    }

    @Test
    fun `snake case becomes camel case`() {
        assertThat("user_first_name".convertSnakeCaseToCamelCase()).isEqualTo("userFirstName")
        // Each run of underscores is dropped and the letter after it is upper-cased; trailing
        // underscores vanish and the first letter keeps its case, so User__name_ gives UserName.
        assertThat("User__name_".convertSnakeCaseToCamelCase()).isEqualTo("UserName")
    }
}

/**
 * A different property set means a separate context, started with auth and request logging
 * switched off.
 */
@SpringBootTest(classes = [ExampleApplication::class], properties = ["auth.enabled=false", "logging.filter.enabled=false"])
@AutoConfigureMockMvc
class DisabledStarterTest(@Autowired val context: ApplicationContext, @Autowired val mvc: MockMvc) {

    @Test
    fun `without auth enabled nothing is checked, and without the logging property no logging filter`() {
        // With auth disabled, /v3/api-docs passes without any exclusion property.
        mvc.perform(get("/v3/api-docs")).andExpect(status().isOk)
        // The property removes the registration bean entirely rather than registering an inactive
        // filter.
        assertThat(context.containsBean("loggingFilterRegistration")).isFalse()
    }
}

/** Registers FeignConfiguration as a Feign client's own context does with its `configuration`. */
class FeignConfigurationTest {

    /**
     * Each run starts a fresh context, so property values from one run never reach another.
     */
    private val runner = ApplicationContextRunner().withUserConfiguration(FeignConfiguration::class.java)

    @Test
    fun `feign takes its level and time-out from the properties, FULL and 10 s by default, no redirects`() {
        runner.run {
            assertThat(it.getBean(feign.Logger.Level::class.java)).isEqualTo(feign.Logger.Level.FULL)
            assertThat(it.getBean(Request.Options::class.java).readTimeoutMillis()).isEqualTo(10000)
        }
        // feign.time-out sets the connect and read timeouts to the same value, and redirects are
        // not followed.
        runner.withPropertyValues("feign.level=BASIC", "feign.time-out=500").run {
            assertThat(it.getBean(feign.Logger.Level::class.java)).isEqualTo(feign.Logger.Level.BASIC)
            val options = it.getBean(Request.Options::class.java)
            assertThat(options.connectTimeoutMillis()).isEqualTo(500)
            assertThat(options.readTimeoutMillis()).isEqualTo(500)
            assertThat(options.isFollowRedirects).isFalse()
        }
    }

    @Test
    fun `a feign level that is not an exact enum name fails the context`() {
        // The level text must match an enum constant exactly: lower-case full makes startup fail
        // instead of falling back to FULL.
        runner.withPropertyValues("feign.level=full").run { assertThat(it).hasFailed() }
    }
}
