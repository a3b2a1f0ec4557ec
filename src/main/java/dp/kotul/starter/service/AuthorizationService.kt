/*
 * Exposes the current request's authenticated user and its Authorization header value.
 */
package dp.kotul.starter.service

import dp.kotul.jwt.model.User

interface AuthorizationService {

    fun getUser(): User

    fun getValidAuthorizationHeader(): String
}
