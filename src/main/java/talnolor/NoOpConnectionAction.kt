/*
 * Connection action that leaves the given HttpURLConnection untouched when invoked.
 */
package talnolor

import java.net.HttpURLConnection

public class NoOpConnectionAction : (HttpURLConnection) -> Unit {
    override fun invoke(connection: HttpURLConnection) {
    }
}
