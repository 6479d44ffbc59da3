/*
 * Declares an empty base ViewModel and a LiveData type that adds nothing.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()

class EventLiveData<T> : MutableLiveData<T>()
