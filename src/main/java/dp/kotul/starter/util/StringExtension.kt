/*
 * Converts snake_case text to camelCase, so "user_id_key" splits into user, id and key and joins
 * as "userIdKey".
 */
package dp.kotul.starter.util

/**
 * Only parts after the first are capitalized, and doubled underscores add empty parts, so "a__b"
 * becomes "aB".
 */
fun String.convertSnakeCaseToCamelCase() =
        this.split("_").mapIndexed { index, namePart ->
            if (index > 0) namePart.capitalize() else namePart
        }.joinToString("")
