/*
 * Shared message texts for documented API responses: the example controller passes API_RESPONSE_OK
 * to a Swagger ApiResponse, and the docs test expects it as the 200 description.
 */
package dp.kotul.starter.global

/**
 * Shared description texts for HTTP statuses 200, 400, 401, 403, 404 and 500.
 */
const val API_RESPONSE_OK = "Valid request"

const val API_RESPONSE_BAD_REQUEST = "Bad request, most likely caused by invalid request params"

const val API_RESPONSE_UNAUTHORIZED = "Invalid authorization bearer token"

const val API_RESPONSE_FORBIDDEN = "User does not have rights to view or edit current content"

const val API_RESPONSE_NOT_FOUND = "Object not found"

const val API_RESPONSE_INTERNAL_SERVER_ERROR = "Internal server error"
