package talnolor

/** A screen of the app's stacks with its own menu actions and title, as the list screens name it. */
typealias ScreenFragment = BaseFragment
