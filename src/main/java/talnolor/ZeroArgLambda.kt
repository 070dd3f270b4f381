/*
 * Abstract base that passes arity 0 to Lambda while being typed as (Unit) -> Unit.
 */
package talnolor

import kotlin.jvm.internal.Lambda

abstract class ZeroArgLambda protected constructor() : Lambda<Unit>(0), (Unit) -> Unit
