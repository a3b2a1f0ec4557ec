package dp.kotul.starter.filter

import java.util.UUID

/**
 * Holds the correlation id of the current thread; a new one is generated on first access if none is set.
 */
class RequestCorrelation {

    companion object {

        const val CORRELATION_ID_HEADER = "correlationId"

        /**
         * One value per thread. Nothing here removes it, so it stays until overwritten.
         */
        private val id = ThreadLocal<String>()

        fun getId(): String {
            // Fills in a null lazily, so getId never returns null and repeat calls agree.
            if (id.get() == null) {
                id.set(UUID.randomUUID().toString())
            }
            return id.get()
        }

        fun setId(correlationId: String?) {
            id.set(correlationId)
        }
    }

}
