/*
 * Pairs a class with the initializer that InitializerViewModelFactory matches by it.
 */
package app.viewmodel

import androidx.lifecycle.G_2
import androidx.lifecycle.M_2

class ViewModelInitializer<T : M_2>(
    val viewModelClass: Class<T>,
    val initializer: G_2.d
)
