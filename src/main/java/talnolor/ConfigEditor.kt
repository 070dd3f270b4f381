package talnolor

/** Something that takes its settings from the run-time configuration (see ConfigUpdateLambda). */
fun interface ConfigEditor {
    fun apply(config: ConfigStore)
}

object ConfigEditors {
    /** Hands [config] to [editor]. */
    fun applyConfig(editor: ConfigEditor, config: ConfigStore) = editor.apply(config)
}
