package talnolor

/** Applies the holder's configuration to the given editor. */
class ConfigUpdateLambda(val config: ConfigHolder) : (ConfigEditor) -> Unit {
    override fun invoke(editor: ConfigEditor) {
        // Reads _config on each invocation, not when this lambda is created.
        ConfigEditors.applyConfig(editor, config._config)
    }
}
