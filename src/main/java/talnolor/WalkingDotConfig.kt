package talnolor

/** The settings of the ticket viewer's walking-dot animation (WalkingDotView.setConfig). */
class WalkingDotConfig
