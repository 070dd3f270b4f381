/*
 * Maps an extension key (a containing message plus a field number) to a generated extension, and
 * also provides a lazily chosen process-wide instance. getInstance calls getEmptyRegistry by
 * reflection on the class from ExtensionRegistryFactory and keeps the result. It falls back to the
 * shared empty registry when that class is missing, when the call fails or when it returns null.
 */
package talnolor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ExtensionRegistry {


    /**
     * Backed by an immutable empty map, so it holds no extensions.
     */
    public static final ExtensionRegistry EMPTY_REGISTRY = new ExtensionRegistry(0);

    /**
     * Declared volatile so that a thread reading it outside the lock sees a fully published
     * instance.
     */
    public static volatile ExtensionRegistry globalInstance;

    public final Map<ExtensionKey, GeneratedMessage.GeneratedExtension<?, ?>> extensions;

    public static ExtensionRegistry getInstance() {
        ExtensionRegistry result = globalInstance;
        if (result == null) {
            // The second null check inside the lock stops two threads from both initialising.
            synchronized (ExtensionRegistry.class) {
                result = globalInstance;
                if (result == null) {
                    Class<?> extensionRegistryLite = ExtensionRegistryFactory.EXTENSION_REGISTRY_CLASS;
                    ExtensionRegistry extensionRegistry = null;
                    if (extensionRegistryLite != null) {
                        try {
                            // A return value that is not an ExtensionRegistry throws
                            // ClassCastException, which the catch below absorbs.
                            extensionRegistry = (ExtensionRegistry) extensionRegistryLite.getDeclaredMethod("getEmptyRegistry").invoke(null);
                        } catch (Exception ignored) {
                            // Falls back to the empty registry below.
                        }
                    }
                    if (extensionRegistry == null) {
                        extensionRegistry = EMPTY_REGISTRY;
                    }
                    globalInstance = result = extensionRegistry;
                }
            }
        }
        return result;
    }

    public ExtensionRegistry(int emptyImmutableRegistry) {
        extensions = Collections.emptyMap();
    }

    public ExtensionRegistry() {
        extensions = new HashMap<>();
    }

    public static final class ExtensionKey {
        public final MessageLite containingType;
        public final int number;

        public ExtensionKey(int number, MessageLite containingType) {
            this.containingType = containingType;
            this.number = number;
        }

        /* containingType is compared by reference only. */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ExtensionKey)) {
                return false;
            }

            ExtensionKey otherKey = (ExtensionKey) other;
            return containingType == otherKey.containingType && number == otherKey.number;
        }

        @Override
        public int hashCode() {
            // Example: an identity hash of 2 and number 5 give 2*65535+5 = 131075. Keys that are
            // equal share the same reference and number, so their hashes agree.
            return System.identityHashCode(containingType) * 65535 + number;
        }
    }
}
