/*
 * Holds the avatar the user picked and stores it on save. setCurrentAvatar records the pick and
 * turns on saving when its name differs from the repository's current avatar. avatarState maps the
 * pick to display state. saveAvatar writes the icon as an image, replaces the stored image id and
 * name in preferences, and posts the avatar to the repository's updates.
 */
package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import de.talnolor.utils.GraphicUtils

class AvatarViewModel(application: Application) : AndroidViewModel(application),
    AvatarContract {
    private val repository: AvatarRepository = AvatarRepository.getInstance(application)
    private val selectedAvatar: MutableLiveData<Avatar> = MutableLiveData<Avatar>()
    val saveEnabled: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val currentAvatar: MutableLiveData<Avatar> = repository.currentAvatar
    val avatarState : LiveData<AvatarItemState> = selectedAvatar.map {
        input: Avatar -> AvatarItemState(input.icon, input.name)
    }

    init {
        // Seeds the selection with the repository's current avatar, so saving starts disabled when
        // one exists and enabled when there is none.
        setCurrentAvatar(currentAvatar.value)
    }

    override fun saveButtonState(): LiveData<Boolean> {
        return MutableLiveData<Boolean>(true)
    }

    fun saveAvatar() {
        val avatar: Avatar? = selectedAvatar.value
        if (avatar == null) return
        val bitmap = GraphicUtils.toBitmap(avatar.icon)
        val store = repository.imageStore
        val id = store.save(bitmap)
        // Only a positive id counts as a stored image; otherwise preferences are left unchanged,
        // but saveEnabled is still cleared below.
        if (id > 0) {
            val preferences = repository.preferences
            val previousId = preferences.getString("KEY_AVATAR_IMAGE_ID")
            // The previously stored image is deleted before its id is overwritten, so on this path
            // only the latest saved image stays referenced.
            if (previousId != null) {
                val idValue = previousId.toInt()
                store.delete(idValue)
            }
            preferences.putString("KEY_AVATAR_IMAGE_ID", id.toString())
            preferences.putString("KEY_AVATAR_NAME", avatar.name)
            repository.updates.postValue(avatar)
        }
        saveEnabled.value = false
    }

    fun setCurrentAvatar(avatar: Avatar?) {
        selectedAvatar.value = avatar
        val current: Avatar? = currentAvatar.value
        // Saving is enabled when nothing is current yet or the names differ; e.g. current "Fox"
        // with pick "Owl" gives true. When a current avatar exists, avatar must be non-null.
        saveEnabled.value = current == null || avatar!!.name != current.name
    }
}
