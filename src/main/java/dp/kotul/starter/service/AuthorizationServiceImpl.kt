package dp.kotul.starter.service

import dp.kotul.jwt.model.User
import dp.kotul.starter.filter.RequestAttr
import javax.servlet.http.HttpServletRequest
import org.springframework.http.HttpHeaders
import org.springframework.stereotype.Service

@Service
class AuthorizationServiceImpl(val request: HttpServletRequest) : AuthorizationService {

    /**
     * The cast throws when no user attribute was set on this request, so callers get an exception,
     * never null.
     */
    override fun getUser(): User = request.getAttribute(RequestAttr.USER.key) as User

    override fun getValidAuthorizationHeader(): String {
        /** Call getUser() to ensure a verified user was stored on the request */
        getUser()
        return request.getHeader(HttpHeaders.AUTHORIZATION)
    }
}
