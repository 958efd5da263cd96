package app.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.serialization.json.Json

/**
 * Shared state of the view models: the loading flag the screen observes and the JSON client that
 * decodes server bodies (they carry more keys than the models read).
 */
open class BaseViewModel : ViewModel() {
   val loading = MutableLiveData<Boolean>()
   val client = Json { ignoreUnknownKeys = true }
}
