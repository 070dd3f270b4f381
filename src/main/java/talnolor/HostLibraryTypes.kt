package talnolor

// Library types under the names that the ticketing host's code uses for them.

typealias NestedNavGraphBuilder = androidx.navigation.NavGraphBuilder
typealias HostNavController = androidx.navigation.NavController
typealias InsetsListener = androidx.core.view.OnApplyWindowInsetsListener
typealias InsetsHolder = androidx.core.view.WindowInsetsCompat
typealias InsetBounds = androidx.core.graphics.Insets
