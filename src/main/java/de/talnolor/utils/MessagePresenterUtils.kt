/*
 * Filters message lists down to the presenters for one table item, and turns those presenters into
 * message box and message item configurations for Compose. A MessageList comes from a
 * ResourceCache, a nullable argument or a flow, and MessageListFilter narrows it to presenters.
 * Each presenter is either a single MessageWithVariant or a MessageGroup. Both branches map the
 * message level to an IconLevel or Severity, resolve icon names through messageIconNameToResId,
 * and wrap the caller's handler in a remembered no-argument click lambda. The composable helpers
 * call painterResource, remember and LocalContext, so they must run inside composition.
 */
package de.talnolor.utils

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.fragment.app.Fragment
import de.talnolor.android.R
import talnolor.ExternalContent
import talnolor.HostActivity
import talnolor.Icon
import talnolor.IconLevel
import talnolor.MessageActionFactory
import talnolor.MessageBoxScope
import talnolor.MessageGroup
import talnolor.MessageIconConfig
import talnolor.MessageIconVariant
import talnolor.MessageItem
import talnolor.MessageItemConfig
import talnolor.MessageLevel
import talnolor.MessageHost
import talnolor.MessageList
import talnolor.MessageListFilter
import talnolor.MessagePresenter
import talnolor.MessageType
import talnolor.MessageWithVariant
import talnolor.MessageboxButtonConfig
import talnolor.MessageboxConfig
import talnolor.ResourceCache
import talnolor.ScreenNavigation
import talnolor.Severity
import talnolor.TableItem
import talnolor.WrapperLvl4
import talnolor.runComposable
import talnolor.screenNavigation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Only presenters of these types get a click handler in toMessageboxSmallConfig; every other type
 * ends up with no handler.
 */
private val compactMessageTypes = listOf(MessageType.SHORT, MessageType.COMBINED)

/**
 * Returns an empty list when cacheKey is null, when the cache has no entry for it, or when
 * tableItem is null; otherwise it filters the cached list for tableItem.
 */
fun ResourceCache.getMessagesForContainer(tableItem: TableItem?, cacheKey: String?): List<MessagePresenter> {
    val msgList = cacheKey?.let {
        get(it)
    }
    return msgList?.let {
        tableItem?.let {
            MessageListFilter(msgList).filter(tableItem)
        }
    } ?: emptyList()
}

/**
 * Filters again on every emitted table item; a null list or a null emission maps to an empty list,
 * so the flow never emits null.
 */
fun messagesFlowFor(messageList: MessageList?, messageHolder: Flow<TableItem?>): Flow<List<MessagePresenter>> {
    return messageHolder.map {
        messageList?.let { msgList ->
            it?.let {
                MessageListFilter(msgList).filter(it)
            }
        } ?: emptyList()
    }
}

@Composable
fun MessageWithVariant.icon(): Icon? {
    // A null icon name yields no icon at all; any non-null name goes through
    // messageIconNameToResId.
    return message.iconName?.let {
        painterResource(messageIconNameToResId(it))
    }
}

fun MessagePresenter.defaultClickAction(activity: HostActivity, viewNavigation: ScreenNavigation) {
    viewNavigation.pushScreen(MessageActionFactory.create(this, activity), 7)
}

/**
 * requireActivity throws if this fragment is not attached to an activity.
 */
fun Fragment.handleMessageClick(msgPresenter: MessagePresenter) {
    screenNavigation.pushScreen(MessageActionFactory.create(msgPresenter, requireActivity()), 7)
}

/** Opens the tapped message on the screen stack of [host]. */
fun handleMessageClick(host: MessageHost, msgPresenter: MessagePresenter) = host.messageFragment.handleMessageClick(msgPresenter)

/**
 * Scans in list order and stops at the first hit. A MessageWithVariant counts if its icon name is
 * non-blank, and a MessageGroup yields its first member with a non-blank icon name. For example,
 * [group whose members have no icons, variant with "ic_a"] returns the variant.
 */
fun List<MessagePresenter>.firstMessageWithIcon(): MessageWithVariant? {
    return firstNotNullOfOrNull { msgPresenter ->
        when (msgPresenter) {
            is MessageWithVariant -> {
                msgPresenter.takeIf {
                    !msgPresenter.message.iconName.isNullOrBlank()
                }
            }
            is MessageGroup -> {
                msgPresenter.messages.firstOrNull { message ->
                    message.message.iconName.isNullOrBlank().not()
                }
            }
        }
    }
}

/**
 * Null when the box has no icon; otherwise pairs the icon with the variant matching the box level.
 */
fun MessageboxConfig.toMessageIconConfig(): MessageIconConfig? {
    return icon?.let { icon ->
        MessageIconConfig(
            icon = icon,
            variant = level.toMessageIconVariant(),
        )
    }
}

fun IconLevel.toMessageIconVariant(): MessageIconVariant = when (this) {
    IconLevel.ERROR -> MessageIconVariant.ERROR
    IconLevel.INFO -> MessageIconVariant.INFO
    // ATTRIBUTE has no variant of its own and is shown as neutral.
    IconLevel.ATTRIBUTE -> MessageIconVariant.NEUTRAL
    IconLevel.SUCCESS -> MessageIconVariant.SUCCESS
    IconLevel.WARNING -> MessageIconVariant.WARNING
}

@Suppress("CyclomaticComplexMethod")
@Composable
fun MessagePresenter.toMessageboxSmallConfig(
    context: Context,
    clickHandler: ((MessagePresenter) -> Unit)?
): MessageboxConfig {
    when (this) {
        is MessageWithVariant -> {
            // Only SHORT counts as short here, although COMBINED messages also get a click handler
            // below.
            val isShortMessage = this.type == MessageType.SHORT
            val level = message.level.toIconLevel()
            val iconId = messageIconNameToResId(message.iconName)

            // Code "E12" with text "Disk full" gives "<b>E12</b>: Disk full"; code only gives
            // "<b>E12</b>"; text only gives "Disk full"; when both are null or empty the result is
            // "". The takeIf calls run on the builder, so they only test whether the string is
            // empty.
            val text = buildString {
                msgCodeText?.also { code ->
                    takeIf { code.isNotEmpty() }?.also {
                        append("<b>$code</b>")
                    }
                }
                msgText?.also { text ->
                    takeIf { text.isNotEmpty() }?.also {
                        append(msgCodeText?.takeIf { it.isNotEmpty() }?.let {
                            ": $text"
                        } ?: text)
                    }
                }
            }
            val icon = painterResource(iconId)

            // The handler is kept only for SHORT and COMBINED types. Keying remember on the
            // handler and the presenter keeps the same lambda across recompositions until either
            // one changes.
            val clickHandler = clickHandler.takeIf {
                this.type in compactMessageTypes
            }?.let { handler ->
                remember(handler, this) {
                    { handler(this) }
                }
            }

            return MessageboxConfig(
                level = level,
                text = text,
                icon = icon,
                isShortMessage = isShortMessage,
                clickHandler = clickHandler,
            )
        }

        is MessageGroup -> {
            // The header title wins; without one, the plural string is chosen and formatted by
            // member count, so 3 members select the form for 3 and insert 3.
            val text = header?.title ?: context.resources.getQuantityString(
                R.plurals.nxt_messaging_text_message_available,
                messages.size,
                messages.size,
            )
            // A missing header or header level falls back to warning.
            val level = header?.level?.toIconLevel() ?: IconLevel.WARNING
            // A header without an icon name, or no header at all, uses "ic_rt_warn".
            val iconName = header?.takeIf { it.iconName != null }?.iconName ?: "ic_rt_warn"
            val iconPainter = painterResource(messageIconNameToResId(iconName))

            // Unlike single messages, a group keeps the handler whatever its type.
            val clickHandler = clickHandler?.let { handler ->
                remember(handler, this) {
                    { handler(this) }
                }
            }

            return MessageboxConfig(
                level = level,
                text = text,
                icon = iconPainter,
                isShortMessage = false,
                clickHandler = clickHandler,
            )
        }
    }
}

/**
 * Produces one config per presenter in input order, all sharing the same handler.
 */
@Composable
fun getMessageboxSmallGroupConfig(
    context: Context,
    messagePresenters: List<MessagePresenter>,
    messageClickHandler: ((MessagePresenter) -> Unit)? = null
): List<MessageboxConfig> {
    return messagePresenters.map {
        it.toMessageboxSmallConfig(context, messageClickHandler)
    }
}

@Composable
fun MessageWithVariant.toMessageScreenConfig(
    onClickExternalContent: (ExternalContent) -> Unit
): MessageItemConfig {
    val messageType = message.level.toMessageLevel()
    val code = msgCodeText
    // Null text becomes empty, while the code stays nullable and is passed as the header.
    val text = msgText.orEmpty()
    val iconPainter = painterResource(messageIconNameToResId(message.iconName))
    // Yields at most one button, and only when the message has external content; tapping the
    // button passes that content to the callback.
    val externalContent = message.externalContent?.let {
        val icon = painterResource(messageIconNameToResId(it.iconName))
        // Keyed on both the callback and the content, so a new lambda is built only when either
        // changes.
        val externalClickHandler = remember(onClickExternalContent, it) {
            { onClickExternalContent(it) }
        }
        listOf(MessageboxButtonConfig(
            icon = icon,
            labelText = it.text,
            onClick = externalClickHandler,
        ))
    }.orEmpty()
    return MessageItemConfig(
        messageType = messageType,
        header = code,
        messageText = text,
        icon = iconPainter,
        messageBoxButtons = externalContent,
    )
}

/**
 * Null names reach GraphicUtils as null, with the unknown-info drawable as the fallback id;
 * non-null names are first converted by getNxtRessourceName.
 */
@Composable
fun messageIconNameToResId(name: String?): Int = GraphicUtils.getIconResIdByName(
    LocalContext.current,
    name?.let { getNxtRessourceName(it) },
    R.drawable.nxt_attr_info_unknown,
)

/**
 * A null level is treated as a warning, together with ROUTE and WARNING.
 */
fun MessageLevel?.toIconLevel(): IconLevel = when (this) {
    MessageLevel.CRITICAL -> IconLevel.ERROR
    MessageLevel.INFO -> IconLevel.INFO
    MessageLevel.ATTRIBUTE -> IconLevel.ATTRIBUTE
    MessageLevel.SUCCESS -> IconLevel.SUCCESS
    // Messagebox config has no route level
    null, MessageLevel.ROUTE, MessageLevel.WARNING -> IconLevel.WARNING
}

/**
 * Same mapping as toIconLevel but to Severity, with the same warning fallback.
 */
fun MessageLevel?.toMessageLevel(): Severity = when (this) {
    MessageLevel.CRITICAL -> Severity.ERROR
    MessageLevel.INFO -> Severity.INFO
    MessageLevel.ATTRIBUTE -> Severity.ATTRIBUTE
    MessageLevel.SUCCESS -> Severity.SUCCESS
    null, MessageLevel.ROUTE, MessageLevel.WARNING -> Severity.WARNING
}

/**
 * Non-flow form of messagesFlowFor for one non-null table item.
 */
fun filterOrEmpty(messageList: MessageList?, messageHolder: TableItem) = if (messageList != null) {
    MessageListFilter(messageList).filter(messageHolder)
} else emptyList()

/** What a tapped message box runs with the tapped presenter. */
typealias MessageAction = (MessagePresenter) -> Unit

/**
 * Composer form of [MessageBoxGroup] with its receiver first; bit 2 of [defaults] leaves the click
 * handler at its default. (Its JVM name differs from the composable's own compiled form, which has
 * the same parameters.)
 */
@JvmName("MessageBoxGroupWithComposer")
fun MessageBoxGroup(
    scope: MessageBoxScope,
    messagePresenters: List<MessagePresenter>,
    messageClickHandler: MessageAction?,
    composer: Composer,
    changed: Int,
    defaults: Int,
) = runComposable(composer) {
    // With bit 2 set, the passed handler is replaced by null, matching the composable's default
    // parameter.
    scope.MessageBoxGroup(messagePresenters, if (defaults and 2 != 0) null else messageClickHandler)
}

@Composable
fun MessageBoxScope.MessageBoxGroup(
    messagePresenters: List<MessagePresenter>,
    messageClickHandler: ((MessagePresenter) -> Unit)? = null,
) {
    // Builds all item configs first and then renders each one in its own WrapperLvl4; presenters
    // of any other type are dropped by the else branch.
    messagePresenters.mapNotNull {
        when (it) {
            is MessageWithVariant -> {
                val isShortMessage = it.type == MessageType.SHORT
                val messageType = it.message.level.toMessageLevel()
                val iconId = messageIconNameToResId(it.message.iconName)
                val externalContent = it.message.externalContent
                // Computed even without external content, in which case a null name is resolved.
                val extConId = messageIconNameToResId(externalContent?.iconName)

                // Both checks together pass only for SHORT, so COMBINED messages get no click
                // handler here.
                val msgClickHandler: (() -> Unit)? =
                    if (messageClickHandler != null && isShortMessage && it.type in compactMessageTypes) {
                        remember(messageClickHandler, it) {
                            { messageClickHandler(it) }
                        }
                    } else null
                // The chevron is shown only for short messages, and the same lambda serves as both
                // the box handler and the item handler.
                MessageItemConfig(
                    messageType = messageType,
                    header = it.msgCodeText,
                    messageText = it.msgText ?: "",
                    icon = painterResource(iconId),
                    chevronIcon = painterResource(R.drawable.nxt_chevron_right_small).takeIf { isShortMessage },
                    messageBoxButtons = externalContent?.let { content ->
                        val extConIcon = painterResource(extConId)
                        val externalClickHandler = remember { {} }
                        listOf(
                            MessageboxButtonConfig(
                                icon = extConIcon,
                                labelText = content.text,
                                onClick = externalClickHandler
                            )
                        )
                    } ?: emptyList(),
                    isShortMessage = isShortMessage,
                    messageboxClickHandler = msgClickHandler,
                    clickHandler = msgClickHandler,
                )
            }

            is MessageGroup -> {
                val context = LocalContext.current
                // Uses the same title or plural fallback as toMessageboxSmallConfig.
                val header = it.header?.title ?: context.resources.getQuantityString(
                    R.plurals.nxt_messaging_text_message_available,
                    it.messages.size,
                    it.messages.size,
                )
                // A missing header or level maps to warning through toMessageLevel.
                val messageType = it.header?.level.toMessageLevel()
                val iconName = it.header?.iconName ?: "ic_rt_warn"
                val iconResId = messageIconNameToResId(iconName)
                // Groups are clickable whenever a handler is given, whatever their type.
                val groupClickHandler = messageClickHandler?.let { handler ->
                    remember(handler, it) {
                        { handler(it) }
                    }
                }

                MessageItemConfig(
                    messageType = messageType,
                    header = header,
                    messageText = "",
                    icon = painterResource(iconResId),
                    chevronIcon = painterResource(R.drawable.nxt_chevron_right_small),
                    messageBoxButtons = emptyList(),
                    isShortMessage = false,
                    messageboxClickHandler = groupClickHandler,
                    clickHandler = groupClickHandler
                )
            }

            else -> null
        }
    }.forEach { messageItem ->
        WrapperLvl4 {
            MessageItem(messageItem)
        }
    }
}
