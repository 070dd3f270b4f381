package talnolor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import java.io.File

/** A kid's avatar: its picture and name. */
class Avatar(val icon: Drawable, val name: String)

/** What the avatar screens show of an avatar. */
data class AvatarItemState(val icon: Drawable, val name: String)

/** What an avatar picker offers its screen. */
interface AvatarContract {
    fun saveButtonState(): LiveData<Boolean>
}

/** The avatars to pick from (drawables haf_kids_avatar_N, names of haf_kids_avatar_names). */
object AvatarProvider {
    fun getInstance(context: Context): List<Avatar> = context.resources.getStringArray(R.array.haf_kids_avatar_names).mapIndexed { i, name ->
        Avatar(ContextCompat.getDrawable(context, context.resources.getIdentifier("haf_kids_avatar_${i + 1}", "drawable", context.packageName))!!, name)
    }
}

/** The pictures of the chosen avatars, PNG files under the app's files (avatars/ID.png). */
class AvatarImageStore(private val dir: File) {
    /** Stores [bitmap]; its id (above 0), or 0 when it could not be written. */
    fun save(bitmap: Bitmap): Int {
        dir.mkdirs()
        val id = (dir.list().orEmpty().mapNotNull { it.removeSuffix(".png").toIntOrNull() }.maxOrNull() ?: 0) + 1
        return runCatching { File(dir, "$id.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }; id }.getOrDefault(0)
    }

    fun delete(id: Int) = File(dir, "$id.png").delete()

    fun file(id: Int) = File(dir, "$id.png")
}

/** The kid's preferences (shared preferences "kids"). */
class KidsPreferences(context: Context) {
    private val prefs = context.getSharedPreferences("kids", Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}

/** The kid's avatar: the chosen one ([currentAvatar], the one saved under KEY_AVATAR_NAME), its picture and preferences. */
class AvatarRepository private constructor(private val context: Context) {
    val imageStore = AvatarImageStore(File(context.filesDir, "avatars"))
    val preferences = KidsPreferences(context)
    val currentAvatar = MutableLiveData<Avatar>(AvatarProvider.getInstance(context).firstOrNull { it.name == preferences.getString("KEY_AVATAR_NAME") })

    /** Where a saved avatar is posted: the current avatar. */
    val updates: MutableLiveData<Avatar> get() = currentAvatar

    companion object {
        @Volatile
        private var instance: AvatarRepository? = null

        @JvmStatic
        fun getInstance(context: Context): AvatarRepository = instance?.takeIf { it.context === context.applicationContext }
            ?: AvatarRepository(context.applicationContext).also { instance = it }
    }
}

/** The grid of avatars; a tapped one is [selected] and marked. */
class AvatarAdapter(private val avatars: List<Avatar>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selected: Avatar? = null
        private set

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(ImageView(parent.context)) {}

    override fun getItemCount() = avatars.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as ImageView
        view.setImageDrawable(avatars[position].icon)
        view.contentDescription = avatars[position].name
        view.isSelected = avatars[position] == selected
        view.alpha = if (selected == null || view.isSelected) 1f else 0.4f
        view.setOnClickListener {
            selected = avatars[holder.bindingAdapterPosition]
            notifyDataSetChanged()
        }
    }
}

/** Saves the avatar picked in [adapter] as the kid's and closes the picker. */
class AvatarConfirmClickListener(private val fragment: AvatarSelectFragment, private val adapter: AvatarAdapter) : View.OnClickListener {
    override fun onClick(v: View?) {
        val avatar = adapter.selected ?: return
        val viewModel = ViewModelProvider(fragment.requireActivity())[AvatarViewModel::class.java]
        viewModel.setCurrentAvatar(avatar)
        viewModel.saveAvatar()
        fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}

/** A view that shows an avatar's face. */
fun interface AvatarFaceView {
    fun setAvatarFace(face: android.graphics.drawable.Drawable?)
}

/** The state of the kid's avatar: its [face]. */
class AvatarFaceState(val face: android.graphics.drawable.Drawable?)

/** The screen that holds the avatar's drag-and-drop layout. */
interface AvatarOwner {
    val dragAndDropLayout: AvatarFaceView
}
