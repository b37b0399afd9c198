/*
 * Construction wraps a null-valued MutableStateFlow as a read-only StateFlow; the class exposes no
 * members.
 */
package app.ads

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class LogDelegate {
    init {
        MutableStateFlow<Any?>(null).asStateFlow()
    }
}
