/*
 * Shows the items through ItemIndicators only when the list is non-empty.
 */
package talnolor

import androidx.compose.runtime.Composable

@Composable
fun ReadOnlyKeyStore.showItems (items: ArrayList<Any?>){
    if(items.isNotEmpty()){
        ItemIndicators.show(this) { ItemsContent(items) }
    }
}
