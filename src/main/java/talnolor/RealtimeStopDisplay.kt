/*
 * Builds the realtime time display for the departure or arrival stop of a connection. The
 * constructor sets each field from LazyFactory with a provider that gets this instance, mostly
 * along with the context and formatter. buildDisplay reads one stop, turns it into realtime view
 * data and renders it. The time mode and appearance for rendering come from MainConfig's realtime
 * display mode.
 */
package talnolor

import android.content.Context
import de.talnolor.app.MainConfig
import de.talnolor.utils.RealtimeFormatter

class RealtimeStopDisplay(
    private val connection: Connection2,
    context: Context,
    realtimeFormatter: RealtimeFormatter,
) {
    private val departureStop: LazyValue<StopInfo>
    private val arrivalStop: LazyValue<StopInfo>
    private val departureTime: LazyValue<*>
    private val arrivalTime: LazyValue<*>
    private val delayedState: LazyValue<*>
    private val label: LazyValue<String>
    private val iconState: LazyValue<*>
    private val displayState: LazyValue<*>

    init {
        this.departureStop =
            LazyFactory.create(DepartureStopProvider(context, realtimeFormatter, this))
        this.arrivalStop =
            LazyFactory.create(ArrivalStopProvider(context, realtimeFormatter, this))
        this.departureTime =
            LazyFactory.create(DepartureTimeProvider(context, realtimeFormatter, this))
        this.arrivalTime =
            LazyFactory.create(ArrivalTimeProvider(context, realtimeFormatter, this))
        this.delayedState =
            LazyFactory.create(DelayedStateProvider(this))
        this.label =
            LazyFactory.create(LabelProvider(context, this))
        this.iconState =
            LazyFactory.create(IconStateProvider(context, this))
        this.displayState =
            LazyFactory.create(DisplayStateProvider(0, this, context))
    }

    public fun getLabel(): String = label.value as String

    public fun buildDisplay(
        context: Context,
        realtimeFormatter: RealtimeFormatter,
        isDeparture: Boolean,
    ): TimeValue {
        // Only the field for the chosen direction is read in this call.
        val realtimeInfo =
            if (isDeparture) {
                departureStop.value.stop
            } else {
                arrivalStop.value.stop
            }
        // Raw realtime info is built from the stop, the direction flag, the connection data and
        // the formatter. It is then mapped to view data, whose status decides the appearance
        // below.
        val realtimeInfo2 =
            RealtimeViewDataMapper.map(
                RealtimeDisplayUtils.buildRealtimeInfo(
                    realtimeInfo,
                    isDeparture,
                    connection.connectionData,
                    realtimeFormatter,
                ),
            )
        // REAL_ICON maps to Icon and SCHEDULED_DELAY to Delta. Any other mode maps to Absolute.
        val equals =
            MainConfig.instance.realtimeDisplayMode == MainConfig.RealtimeDisplayMode.REAL_ICON
        val absolute =
            if (equals) {
                TimeDisplayMode.Icon
            } else {
                if (MainConfig.instance.realtimeDisplayMode ==
                    MainConfig.RealtimeDisplayMode.SCHEDULED_DELAY
                ) {
                    TimeDisplayMode.Delta
                } else {
                    TimeDisplayMode.Absolute
                }
            }
        // ICON needs both the REAL_ICON mode and a known status. For example, REAL_ICON with
        // status UNKNOWN uses the Icon time mode but still gets the BODY2 appearance.
        val icon: RealtimeAppearance =
            if (MainConfig.instance.realtimeDisplayMode ==
                MainConfig.RealtimeDisplayMode.REAL_ICON
            ) {
                if (realtimeInfo2.status !=
                    RealtimeStatus.UNKNOWN
                ) {
                    RealtimeAppearance.ICON
                } else {
                    RealtimeAppearance.BODY2
                }
            } else {
                RealtimeAppearance.BODY2
            }
        // Typography is always BODY3_DEFAULT; only the time mode and the appearance vary.
        return realtimeInfo2
            .render(
                context,
                absolute,
                TypographyStyle.BODY3_DEFAULT,
                icon,
            )
    }
}
