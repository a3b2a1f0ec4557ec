// Stand-in for the maker's JWT library, which no registry serves: only what the starter calls.
package dp.kotul.jwt

import com.fasterxml.jackson.databind.ObjectMapper
import dp.kotul.jwt.model.User
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys

class JwtParser(private val mapper: ObjectMapper) {

    /**
     * Verifies the HS256 signature of the token after "Bearer " with the secret in JWT_SECRET,
     * and its expiry; throws io.jsonwebtoken.JwtException when either fails or the token is
     * malformed.
     */
    fun verifyAndGetUser(authorizationHeader: String): User {
        val key = Keys.hmacShaKeyFor(System.getenv("JWT_SECRET").toByteArray())
        val claims = Jwts.parserBuilder().setSigningKey(key).build()
                .parseClaimsJws(authorizationHeader.removePrefix("Bearer ")).body
        return mapper.convertValue(claims, User::class.java)
    }
}
