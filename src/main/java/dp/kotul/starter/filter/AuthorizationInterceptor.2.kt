package dp.kotul.starter.filter

import dp.kotul.jwt.JwtParser
import io.jsonwebtoken.JwtException
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import org.slf4j.LoggerFactory
import org.springframework.http.HttpHeaders
import org.springframework.web.servlet.HandlerInterceptor

class AuthorizationInterceptor(private val jwtParser: JwtParser) : HandlerInterceptor {

    private val log = LoggerFactory.getLogger(AuthorizationInterceptor::class.java)

    override fun preHandle(request: HttpServletRequest, response: HttpServletResponse, handler: Any): Boolean {
        val authorizationHeader = request.getHeader(HttpHeaders.AUTHORIZATION)
        // A missing or empty header throws instead of returning false, so no handler runs without
        // a verified user.
        if (authorizationHeader.isNullOrEmpty()) {
            throw JwtException("No authorization header")
        }
        val user = jwtParser.verifyAndGetUser(request.getHeader(HttpHeaders.AUTHORIZATION))
        // Stored under RequestAttr.USER so later code in the same request can read it via
        // AuthorizationServiceImpl.getUser.
        request.setAttribute(RequestAttr.USER.key, user)
        log.info("Found valid user in JWT token, usrId=${user.usrId}, comId=${user.comId}")
        return true
    }

}
