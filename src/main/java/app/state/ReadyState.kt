package app.state

import org.json.JSONObject

sealed interface ReadyState {
    val id: String
    val data: JSONObject

    /**
     * JSONObject does not override equals, so two Ready values are equal only when they share the
     * same data instance.
     */
    data class Ready(
        override val id: String,
        override val data: JSONObject,
    ) : ReadyState
}
