// Stand-in for the maker's JWT library, which no registry serves: only what the starter calls.
package dp.kotul.jwt.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The user named by the claims usrId and comId of a verified token; other claims are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class User(val usrId: Long, val comId: Long)
