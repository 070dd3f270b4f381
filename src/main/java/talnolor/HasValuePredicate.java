/*
 * Predicate over ValueEntry that yields true when the entry's value is non-null and false
 * otherwise.
 */
package talnolor;

public final class HasValuePredicate implements d86 {

    public HasValuePredicate() {
    }

    @Override
    public final Object invoke(Object obj) {
        ValueEntry entry = (ValueEntry) obj;
        if (entry.value != null) {
            return Boolean.TRUE;
        } else {
            Boolean action = Boolean.TRUE;
            // TRUE xor TRUE is false, so this branch returns Boolean.FALSE.
            return (action ^ action);
        }
    }
}
