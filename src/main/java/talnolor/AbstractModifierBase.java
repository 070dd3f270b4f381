package talnolor;

/**
 * Adds no members; subclasses get only ModifierElement behaviour.
 */
public abstract class AbstractModifierBase extends ModifierElement {
}
