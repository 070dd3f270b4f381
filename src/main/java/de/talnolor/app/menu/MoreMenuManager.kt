package de.talnolor.app.menu

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.data.more.MoreScreenGroup
import de.talnolor.data.more.MoreScreenItem

/**
 * The more screen's configuration: config key MORE_SCREEN_ENTRIES (keys, comma separated, as
 * MoreScreenUtils reads it) as one group; an entry's title is string haf_more_<key>, else its key.
 */
object MoreMenuManager {
    private val config = MutableLiveData<List<MoreScreenGroup>>()

    fun load(context: Context) {
        val keys = MainConfig.instance.getString("MORE_SCREEN_ENTRIES")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val items = keys.map { key ->
            val id = context.resources.getIdentifier("haf_more_$key", "string", context.packageName)
            MoreScreenItem(key, if (id != 0) context.getString(id) else key)
        }
        config.value = listOf(MoreScreenGroup(items))
    }

    fun getConfig(): LiveData<List<MoreScreenGroup>> = config
}
