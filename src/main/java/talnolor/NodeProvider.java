/*
 * Gives access to a Compose Modifier.Node held by the implementer.
 */
package talnolor;

public interface NodeProvider {
    androidx.compose.ui.Modifier.Node getModifierNode();
}
