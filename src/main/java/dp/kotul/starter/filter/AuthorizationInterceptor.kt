/*
 * Spring MVC interceptor that checks each request before its handler runs: a missing header is
 * rejected, otherwise JwtParser verifies the header and yields the User that is then stored on the
 * request.
 */
package dp.kotul.starter.filter

import dp.kotul.jwt.JwtParser
import dp.kotul.jwt.model.User
import io.jsonwebtoken.JwtException
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import org.slf4j.LoggerFactory
import org.springframework.web.servlet.HandlerInterceptor

const val AUTHORIZATION_HEADER = "Authorization"

class AuthorizationInterceptor(private val jwtParser: JwtParser) : HandlerInterceptor {

    private val log = LoggerFactory.getLogger(AuthorizationInterceptor::class.java)

    override fun preHandle(request: HttpServletRequest, response: HttpServletResponse, handler: Any): Boolean
    {
        val authHeader = request.getHeader(AUTHORIZATION_HEADER);
        if(authHeader == null || authHeader.isEmpty()){
            // Throwing instead of returning false means the handler never runs and the
            // JwtException reaches the surrounding error handling.
            throw JwtException("No authorization header")
        }

        // The header is read a second time here; a failed verification propagates as an exception
        // from verifyAndGetUser.
        val user : User = jwtParser.verifyAndGetUser(request.getHeader(AUTHORIZATION_HEADER))

        // Handlers read the verified User from this attribute.
        // Stored under RequestAttr.USER so later code in the same request can read it via
        // AuthorizationServiceImpl.getUser.
        request.setAttribute(RequestAttr.USER.key,user)

        log.info("Found valid user in JWT token, usrId=${user.usrId}, comId=${user.comId}")

        return true

    }

}
