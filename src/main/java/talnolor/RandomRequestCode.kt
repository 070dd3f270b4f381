/*
 * Returns a random Int from 65536 up to Int.MAX_VALUE inclusive, never below 65536.
 */
package talnolor

import kotlin.jvm.internal.Lambda

public object RandomRequestCode : Lambda<Int>(0), Function0<Int> {
    public override operator fun invoke(): Int {
        return kotlin.random.Random.nextInt(2147418112) + 65536
    }
}
