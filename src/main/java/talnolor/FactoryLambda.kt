/*
 * Dispatches on kind: 0 creates a browser through the AuthFragment's factory from the fragment and
 * its arguments, and any other kind loads content from a ContentLoader with true.
 */
package talnolor

class FactoryLambda(val kind: Int, val argument: Any) : Function0<Any?>
{
    override operator fun invoke(): Any?
    {
        when (this.kind)
        {
            0 ->
            {
                val fragment = this.argument as AuthFragment

                val factory = fragment.browserFactory

                return factory.create(fragment, fragment.arguments)
            }
            else ->
            {
                return (this.argument as ContentLoader).load(true)
            }
        }
    }
}
