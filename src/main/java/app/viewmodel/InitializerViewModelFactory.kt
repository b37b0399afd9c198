/*
 * Creates view models by looking up the requested class among the initializers passed to the
 * constructor. It then calls the matching initializer with the extras given to b.
 */
package app.viewmodel

import androidx.lifecycle.M_2
import androidx.lifecycle.O_2
import app.viewmodel.c_2

class InitializerViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>
) : O_2.b_2 {

    override fun <T : M_2> b(modelClass: Class<T>, extras: c_2): T {
        // the last initializer registered for the class wins
        @Suppress("UNCHECKED_CAST")
        return initializers.fold(null as T?) { current, initializer ->
            if (initializer.viewModelClass == modelClass) {
                // Class equality is exact, so an initializer registered for a subclass or
                // superclass never matches.
                initializer.initializer(extras) as T
            } else {
                current
            }
        } ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
    }
}
