/*
 * Request attribute keys; USER holds the User that AuthorizationInterceptor verified.
 */
package dp.kotul.starter.filter

enum class  RequestAttr(val key: String) {
    USER("USER_FROM_JWT")
}
