/*
 * Wraps an oh built from ci and d whose two callbacks call P0 on b; a throws
 * IllegalArgumentException while b is null.
 */
package talnolor

class bi4(
	ci: ci4,
	d: (ci4) -> Boolean,
) {

	@JvmField
	var b: b14? = null

	@JvmField
	val a: oh<ci4> = oh(
		ci,
		{ _ -> bi4.a(this).P0(uh4.b) },
		{ bi4.a(this).P0(uh4.c) },
		uh4.d,
		d,
	)

	companion object {
		@JvmStatic
		fun a(bi: bi4): b14 = requireNotNull(bi.b) {
			"The density on DrawerState ($bi) was not set. Did you use DrawerState" +
				" with the Drawer composable?"
		}
	}
}
