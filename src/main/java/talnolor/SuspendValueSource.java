/*
 * Provider whose get method is redeclared to return a plain Object.
 */
package talnolor;

import javax.inject.Provider;

public interface SuspendValueSource extends Provider {
    Object get();
}
