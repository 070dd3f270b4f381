package talnolor

/**
     * Appends the return value of a function to a list.
     */
    private class FloatListAppender(
        private val f: () -> Float
    ) : (MutableList<Float>) -> Boolean {
        /**
         * Calls f on every invoke and always returns true after adding its value.
         */
        override fun invoke(list: MutableList<Float>): Boolean {
            list.add(f())
            return true
        }
    }
