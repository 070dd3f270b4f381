/*
 * Process-wide registry mapping names to Parameters, shared through INSTANCE. Both methods are
 * synchronized on the registry, so a bulk registration is not interleaved with other callers. An
 * exception part-way through registerAll still leaves the entries added before it in place.
 */
package talnolor;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;

public final class KeysetRegistry {
    public static final KeysetRegistry INSTANCE;
    public final HashMap parameters;

    static {
        INSTANCE = new KeysetRegistry();
    }

    public KeysetRegistry() {
        this.parameters = new HashMap<>();
    }

    public final synchronized void registerAll(Map<String, Parameters> map0) throws GeneralSecurityException {
        for (Map.Entry<String, Parameters> entry : map0.entrySet()) {
            this.registerParameters(entry.getKey(), entry.getValue());
        }
    }

    public final synchronized void registerParameters(String s, Parameters parameters0) throws GeneralSecurityException {
        // Registering a name again is a no-op when the new Parameters equal the stored ones and an
        // error otherwise; e.g. an equal object registered twice succeeds, while a different one
        // throws.
        if (this.parameters.containsKey(s)) {
            if (((Parameters) this.parameters.get(s)).equals(parameters0)) {
                return;
            }
            throw new GeneralSecurityException("Parameters object with name " + s + " already exists (" + this.parameters.get(s) + "), cannot insert " + parameters0);
        }
        this.parameters.put(s, parameters0);
    }
}
