/*
 * Holds a mutable ArrayList of items that starts empty at construction.
 */
package talnolor;

import java.util.ArrayList;

public final class ObservableList<T> {
    public final ArrayList<T> items;

    public ObservableList() {
        this.items = new ArrayList<>();
    }
}
