/*
 * A minimal Spring Boot application that boots the starter's configuration and exposes one
 * documented endpoint, which returns the user taken from the request's bearer token.
 */
package dp.kotul.example

import dp.kotul.jwt.model.User
import dp.kotul.starter.global.API_RESPONSE_OK
import dp.kotul.starter.service.AuthorizationService
import io.swagger.annotations.Api
import io.swagger.annotations.ApiResponse
import io.swagger.annotations.ApiResponses
import org.springframework.boot.autoconfigure.SpringBootApplication
import org.springframework.boot.runApplication
import org.springframework.web.bind.annotation.GetMapping
import org.springframework.web.bind.annotation.RestController

/**
 * The example application: a web service that uses the starter, started as the README shows.
 */
@SpringBootApplication
class ExampleApplication

fun main(args: Array<String>) {
    runApplication<ExampleApplication>(*args)
}

@Api
@RestController
class UserController(val authorizationService: AuthorizationService) {

    /**
     * Returns the verified user that the tests find stored as the request's USER attribute.
     */
    @GetMapping("/user")
    @ApiResponses(ApiResponse(code = 200, message = API_RESPONSE_OK))
    fun user(): User = authorizationService.getUser()
}
