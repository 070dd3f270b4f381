package talnolor

/** A screen of its own that ScreenNavigation shows as the first one of a stack. */
interface TalnolorScreen
