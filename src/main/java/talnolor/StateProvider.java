/*
 * Exposes a CustomerStatusFlow through getProvider.
 */
package talnolor;

public interface StateProvider {
    CustomerStatusFlow getProvider();
}
