/*
 * Keeps several fragment back stacks in one container, each named by a BackstackEntry tag, and
 * switches between them with FragmentManager's saveBackStack and restoreBackStack. SaveableState
 * holds the current and main stacks, the stacks that own entries, and whether the main stack's
 * root screen was added. It is restored from the SavedStateRegistry when the object is built and
 * written back when the activity saves. The main stack's root screen never gets a back-stack
 * entry, which getStackSize, setStackInternal and removeCurrentStack each account for.
 */
package talnolor

import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import de.talnolor.utils.JsonParcel
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class BackstackScreenNavigation(
    private val activity: Activity2,
    private val containerId: Int,
    private val showStackInterceptors: ArrayList<NavigationInterceptor>,
    val navigationListener: List<NavigationListener>
) : ScreenNavigation {

    private val fragmentManager: FragmentManager = activity.supportFragmentManager

    /**
     * Saved state comes back either as the object itself or as a JSON string to decode. With
     * nothing saved, an empty state is used. Reading the registry here needs the activity's saved
     * state to be restored already.
     */
    private val state: SaveableState =
        activity.savedStateRegistry.consumeRestoredStateForKey("de.talnolor.state.SCREEN_NAV")?.let { bundle ->
            BundleUtils.getParcelableCompat(bundle, "state", JsonParcel::class.java)?.let { parcel ->
                when (val content = parcel.content) {
                    is JsonParcel.Payload.FromSerializableX -> content.data as SaveableState?
                    is JsonParcel.Payload.FromBundle -> content.json?.let {
                        Json.decodeFromString(SaveableState.serializer(), it)
                    }
                }
            }
        } ?: SaveableState()

    init {
        // The provider serializes the live state object at save time, so every later change to it
        // is included.
        activity.savedStateRegistry.registerSavedStateProvider("de.talnolor.state.SCREEN_NAV") {
            bundleOf(
                "state" to JsonParcel.serialize<SaveableState>(
                    state
                )
            )
        }
        // Enable back dispatcher based on backstack entries
        val backCallback = activity.onBackPressedDispatcher.addCallback(
            activity,
            fragmentManager.backStackEntryCount == 1 && state.currentStack != state.mainStack
        ) {
            // Popping one screen from a secondary stack that holds a single entry switches back to
            // the main stack (see popScreens).
            popScreens(1)
        }
        fragmentManager.addOnBackStackChangedListener(FragmentLifecycleCallbacks(backCallback, this))
    }

    override fun goBack() {
        popScreens(1)
    }

    override fun getStackSize(): Int {
        val fmSize = fragmentManager.backStackEntryCount
        // The main stack's root has no back-stack entry, so it is counted separately: a root plus
        // two pushed screens gives 2 entries and a size of 3.
        return if (state.currentStack == state.mainStack && state.initialScreenAdded)
            fmSize + 1
        else
            fmSize
    }

    override fun getCurrentStack(): BackstackEntry? = state.currentStack

    override fun setStack(stack: BackstackEntry) {
        setStackInternal(stack, false)
    }

    override fun setStackInternal(stack: BackstackEntry, ignoreInterceptors: Boolean) {
        // Any interceptor that returns true cancels the switch, unless ignoreInterceptors is set.
        if (!ignoreInterceptors) {
            for (interceptor in showStackInterceptors) {
                if (interceptor.intercept(activity, this, stack))
                    return
            }
        }

        if (state.mainStack == null) state.mainStack = stack

        val currentStack = state.currentStack

        // Selecting the stack already shown resets it to its first screen instead of switching.
        if (stack == currentStack) {
            removeCurrentStack()
            return
        }

        fragmentManager.run {
            if (currentStack != null)
                // saveBackStack stores and removes every entry from this stack's tagged first
                // entry upward, so restoreBackStack can bring them back later.
                saveBackStack(currentStack.tag)
            // currentStack changes before populate runs, so showScreen calls made from it target
            // the new stack without calling setStack again.
            state.currentStack = stack
            if (state.existingStacks.contains(stack)) {
                restoreBackStack(stack.tag)
                return
            } else if (stack == state.mainStack && state.initialScreenAdded) {
                // The first screen of the main stack is not in the back stack, therefore we don't
                // have to restore the state from the back stack.
                return
            }
        }

        // A stack that has never owned back-stack entries is built from scratch.
        stack.populate(activity, this)
    }

    override fun clear() {
        // Only the current stack has live entries to pop. The others were saved by saveBackStack,
        // so clearBackStack discards their saved state.
        for (stack in state.existingStacks) {
            if (stack == state.currentStack) {
                fragmentManager.popBackStack(
                    stack.tag,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                fragmentManager.popBackStack()
            } else {
                fragmentManager.clearBackStack(stack.tag)
            }
        }

        state.existingStacks.clear()
        state.currentStack = null
        state.mainStack = null
        state.initialScreenAdded = false
    }

    override fun getCurrentScreen(): TalnolorFragment? {
        return fragmentManager.findFragmentById(containerId) as? TalnolorFragment
    }

    override fun isStateSaved() = fragmentManager.isStateSaved

    override fun getMainStack(): BackstackEntry? = state.mainStack

    override fun notifyListeners() {
        for (listener in navigationListener) {
            listener.onNavigated()
        }
    }

    override fun popScreens(count: Int) {
        // Running queued transactions first makes backStackEntryCount current.
        fragmentManager.executePendingTransactions()
        // A secondary stack with no more entries than count would be emptied, so the main stack is
        // shown instead. One entry with count 1 switches to main, while three entries with count 1
        // pop one.
        if (state.currentStack == state.mainStack || fragmentManager.backStackEntryCount > count) {
            repeat(count) {
                fragmentManager.popBackStack(null, 0)
            }
        } else {
            state.mainStack?.let { setStack(it) }
        }
    }

    override fun removeCurrentStack() {
        val currentStack = state.currentStack ?: return
        // POP_BACK_STACK_INCLUSIVE also pops the entry of the stack itself
        val popUpTo = if (currentStack == state.mainStack)
            // On the main stack, the inclusive pop leaves only the root screen, which is not a
            // back-stack entry. On other stacks, flag 0 keeps the tagged first entry.
            FragmentManager.POP_BACK_STACK_INCLUSIVE else 0
        fragmentManager.popBackStack(
            currentStack.tag,
            popUpTo
        )
        // Dropping the main stack here makes its next pushed screen carry the tag again.
        if (popUpTo == FragmentManager.POP_BACK_STACK_INCLUSIVE) {
            state.existingStacks.remove(currentStack)
        }
    }

    override fun showScreen(
        next: TalnolorFragment,
        stack: BackstackEntry?,
        animationStyle: Int
    ) {
        // A null stack means the current one. Showing a screen before any stack is set is an
        // error.
        val stackToShow = stack ?: state.currentStack
        ?: throw IllegalStateException("showView before stack is set")

        if (stackToShow != state.currentStack)
            setStack(stackToShow)

        val stacks = state.existingStacks

        // Style 12 discards the whole stack first, so next becomes its first screen. For the main
        // stack, next becomes the new root.
        if (animationStyle == 12) {
            fragmentManager.popBackStack(stackToShow.tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            stacks.remove(stackToShow)

            if (stackToShow == state.mainStack)
                state.initialScreenAdded = false
        }

        val transaction = fragmentManager.beginTransaction()
        val shouldReplace = !state.initialScreenAdded && stackToShow == state.mainStack

        if (shouldReplace) { // Do replace transaction
            transaction.disallowAddToBackStack()
            transaction.runOnCommit(BackStackChangedListener(this))
            state.initialScreenAdded = true
        } else { // Do replace and add to backstack (the default behavior)
            // saveBackStack and restoreBackStack require transactions with reordering allowed.
            transaction.setReorderingAllowed(true)
            // Only a stack's first entry is named with its tag, so tag-based pops and saves cover
            // the whole stack from there.
            transaction.addToBackStack(
                if (!stacks.contains(stackToShow)) stackToShow.tag else null
            )
            stacks.add(stackToShow)
        }

        transaction.replace(containerId, next, null)
        transaction.commit()
    }

    override fun pushScreen(next: TalnolorFragment, animationStyle: Int) {
        showScreen(next, null, animationStyle)
    }

    @Serializable
    private class SaveableState {
        var currentStack: BackstackEntry? = null
        var mainStack: BackstackEntry? = null
        var initialScreenAdded = false
        val existingStacks: MutableSet<BackstackEntry> = LinkedHashSet()
    }
}
