/*
 * Abstract base for Compose modifier elements, adding nothing to ModifierNodeElement.
 */
package talnolor;

import androidx.compose.ui.node.ModifierNodeElement;

public abstract class AbstractModifierBase extends ModifierNodeElement {
}
