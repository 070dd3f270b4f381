/*
 * Marks a UI item as clickable and adds no members of its own.
 */
package talnolor;

public interface ClickableItem extends UiItem {
}
