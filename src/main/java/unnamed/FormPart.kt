/*
 * Holds one form field: its key, its typed non-null value and its headers.
 */
package unnamed

data class FormPart<T : Any>(
        val key: String,
        val value: T,
        val headers: FormHeaders
)
