package talnolor

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity

/**
 * Activity with an action bar; the screens' activities derive from it. A content layout id of 0
 * sets no content at creation.
 */
abstract class ActionBarHost(@LayoutRes contentLayoutId: Int = 0) : AppCompatActivity(contentLayoutId)
