@file:JvmName("AuthorizationInterceptorKt")

package dp.kotul.starter.filter

/**
 * Standard HTTP header that is checked before JWT verification.
 */
const val AUTHORIZATION_HEADER = "Authorization"
