package talnolor;

public interface ConfigHolder {
    /**
     * Interface fields are implicitly static final, so every implementer shares this one
     * ConfigStore.
     */
    ConfigStore instance = ConfigStore.INSTANCE;

    /** The configuration this holder shares. */
    default ConfigStore get_config() {
        return instance;
    }
}
