/*
 * True only for IN_USE when manual check-in isn't prohibited; a null flag counts as not
 * prohibited.
 */
package talnolor

class InUseCheck : Function2<UsageState, Boolean?, Boolean> {
    override fun invoke(state: UsageState, prohibitManualCheckIn: Boolean?): Boolean {
        return state == UsageState.IN_USE && prohibitManualCheckIn != true
    }
}
