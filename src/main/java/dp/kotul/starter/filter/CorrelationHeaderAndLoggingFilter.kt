/*
 * Servlet filter that fills the SLF4J MDC for each request with a session-id hash and a
 * correlation id, taken from the correlationId header or, through RequestCorrelation.getId, a
 * fresh UUID. Both MDC entries are removed in finally after the chain returns; the thread-local id
 * is not cleared there, only reset at the start of the next request.
 */
package dp.kotul.starter.filter

import dp.kotul.starter.filter.RequestCorrelation.Companion.CORRELATION_ID_HEADER
import javax.servlet.DispatcherType
import javax.servlet.Filter
import javax.servlet.FilterChain
import javax.servlet.ServletRequest
import javax.servlet.ServletResponse
import javax.servlet.http.HttpServletRequest
import org.slf4j.LoggerFactory
import org.slf4j.MDC
import org.springframework.stereotype.Component

private const val LOGGING_CORRELATION_ID = "correlation-id"

private const val LOGGING_SESSION_ID = "session-id"

@Component
class CorrelationHeaderAndLoggingFilter : Filter {

    private val log = LoggerFactory.getLogger(CorrelationHeaderAndLoggingFilter::class.java)

    override fun doFilter(servletRequest: ServletRequest, servletResponse: ServletResponse, filterChain: FilterChain) {
        val httpServletRequest = servletRequest as HttpServletRequest
        // Resetting first keeps a pooled thread from carrying the previous request's id into this
        // one.
        RequestCorrelation.setId(null)

        MDC.put(LOGGING_SESSION_ID, getSessionIdHash(httpServletRequest))
        // Async dispatches skip the header, so with the id reset above they get a new UUID.
        if (!currentRequestIsAsyncDispatcher(httpServletRequest)) {
            val currentCorrId = httpServletRequest.getHeader(CORRELATION_ID_HEADER)
            if (currentCorrId != null) {
                RequestCorrelation.setId(currentCorrId)
                MDC.put(LOGGING_CORRELATION_ID, RequestCorrelation.getId())
                log.info("Found correlationId in header: {}", currentCorrId)
            }
        }
        MDC.put(LOGGING_CORRELATION_ID, RequestCorrelation.getId())
        try {
            filterChain.doFilter(httpServletRequest, servletResponse)
        } finally {
            MDC.remove(LOGGING_CORRELATION_ID)
            MDC.remove(LOGGING_SESSION_ID)
        }
    }

    private fun currentRequestIsAsyncDispatcher(httpServletRequest: HttpServletRequest): Boolean {
        return httpServletRequest.dispatcherType == DispatcherType.ASYNC
    }

    private fun getSessionIdHash(httpServletRequest: HttpServletRequest): String? {
        val session = httpServletRequest.getSession(false)
        // Only a hash of an existing session id is logged; getSession(false) creates no session,
        // and without one null is passed to MDC.put.
        return session?.id?.hashCode()?.toString()
    }

    /**
     * Sets the correlation id for the current thread and the logging context.
     */
    companion object {

        fun setCorrelationId(correlationId: String) {
            RequestCorrelation.setId(correlationId)
            MDC.put(LOGGING_CORRELATION_ID, correlationId)
        }
    }
}
