/*
 * Builds each requested ViewModel by running the supplied lambda and casting its result,
 * unchecked, to the requested type.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LazyViewModelFactory(private val initializer: () -> Any? ) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = initializer() as T
}
