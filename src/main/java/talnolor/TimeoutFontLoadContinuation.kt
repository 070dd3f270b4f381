package talnolor

// Suspends until the loader's platform font loader has loaded the given font
internal suspend fun TimeoutFontLoadContinuation(loader: p30, font: r06): Any? = loader.g.a(font)
