/*
 * Produces a composable block that renders a titled list of message groups, one per slice of the
 * given slice data. Each slice's state picks one of four fixed styles, its index picks where it
 * sits on the drawn line, and its messages become a small message box config wired to the click
 * callback. A null text renders nothing; null slice data renders the title with no groups.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import de.talnolor.utils.Text
import de.talnolor.utils.get
import de.talnolor.utils.getMessageboxSmallGroupConfig

fun sliceMessageContent(
    text: Text.FromString?,
    messageData: SliceData?,
    onMessageClicked: (MessageItem) -> Unit
): @Composable WrapperLvl4Scope.() -> Unit = {
    if (text != null) {

        val header = text.get().toString()

        val messageGroups = messageData?.let {
            // All four styles are rebuilt on each composition; every style except the plain stop
            // style takes its colours from the slice data's colour, and the stop style is given
            // none.
            val stopStyle = SliceStopStyle(false, true, SliceSize.SMALL, SliceSize.SMALL, SliceSize.SMALL)

            val trainStyle = SliceStopStyle(
                true, false, SliceSize.BIG, SliceSize.BIG, SliceSize.BIG,
                lineColor = it.color,
                bottomColor = it.color
            )

            val stationStyle = SliceStopStyle(
                true, false, SliceSize.BIG, SliceSize.BIG, SliceSize.BIG,
                it.color, it.color, it.color
            )

            val leadingStyle = SliceStopStyle(
                false, false, SliceSize.BIG, SliceSize.BIG, SliceSize.BIG,
                it.color, it.color, it.color
            )

            val stopStyles = SliceStopStyles(stopStyle, trainStyle, stationStyle, leadingStyle)

            // This is read inside the composable lambda, so time formatting uses the context of
            // the composition that runs it.
            val context = LocalContext.current
            val slices = it.slices
            slices.mapIndexed { index, section ->
                val style = when (section.status.state) {
                    SliceState.Stop -> stopStyles.stop
                    SliceState.Station -> stopStyles.station
                    SliceState.Train -> stopStyles.train
                    SliceState.Leading -> stopStyles.leading
                }

                // Both times are shown as deltas in BODY3 style; a missing start or end time stays
                // null.
                val startTime = section.startTime?.format(context, TimeDisplayMode.Delta, TimeTextStyle.BODY3, TextSizeStyle.BODY3)
                val endTime = section.endTime?.format(context, TimeDisplayMode.Delta, TimeTextStyle.BODY3, TextSizeStyle.BODY3)

                // Index 0 is checked first, so a single slice is START and never END; three slices
                // give START, MIDDLE, END.
                val position = when (index) {
                    0 -> SlicePosition.START
                    slices.lastIndex -> SlicePosition.END
                    else -> SlicePosition.MIDDLE
                }

                val lineWidth = when (style.lineSize) {
                    SliceSize.SMALL -> SliceLineWidth.Thin.width
                    SliceSize.BIG -> SliceLineWidth.Thick.width
                }

                MessageGroupItem(
                    section.text,
                    style.isActive,
                    style.isMuted,
                    startTime,
                    endTime,
                    SliceDrawStyle(
                        position,
                        style.topSize,
                        style.bottomSize,
                        lineWidth,
                        style.topColor?.toColor(),
                        style.bottomColor?.toColor(),
                        style.lineColor?.toColor(),
                    ),
                    getMessageboxSmallGroupConfig(context, section.messages, onMessageClicked)
                )
            }
        }


        SliceMessageGroups(
            title = header,
            messageGroups = messageGroups.orEmpty(),
            dividers = false
        )
    }
}
