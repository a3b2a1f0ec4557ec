package dp.kotul.starter.filter

enum class  RequestAttr(val key: String) {
    /**
     * Key under which AuthorizationInterceptor stores the verified User.
     */
    USER("USER_FROM_JWT")
}
