/*
 * Dispatches a one-argument callback by kind: 0 toggles the selected id, 1 stores a selection, 2
 * adds map data to the map view, 3 updates the current detail item, and any other kind returns a
 * copy of the request params with both where values taken from the search form. Every kind except
 * the last returns Unit.
 */
package talnolor

import de.talnolor.maps.data.MapData

class MultiActionLambda3(val kind: Int, val target: Any) : Function1<Any, Any?>
{
    override operator fun invoke(p0: Any): Any?
    {
        val obj = p0

        when (this.kind)
        {
            0 ->
            {
                val arg = obj as Long
                val l = arg

                val f = (target as AppViewModel).viewState.selectedId
                // Selecting the already selected id clears the selection.
                do
                {
                    val value = f.value
                    val updExpr = value as Long?
                }
                // Retries until compareAndSet succeeds with no concurrent write in between; for
                // example, a stored 5 with argument 5 stores null, and a stored 5 with argument 7
                // stores 7.
                while (!f.compareAndSet(
                        value,
                        if (l == updExpr) null else arg
                    )
                )
                return Unit
            }

            1 ->
            {
                (target as SelectionHolder).selection = obj as SelectableItem
                return Unit
            }

            2 ->
            {
                val list = obj as Set<MapData>
                target as MapHost

                // mapView() is fetched again for each item, and the items are added in the set's
                // iteration order.
                list.iterator().forEach { item ->
                    target.mapView().addMapData(item)
                }

                return Unit
            }

            3 ->
            {
                val arg1 = obj as DetailEvent
                (target as DetailViewModel).currentItem.update(arg1.item)
                return Unit
            }

            else ->
            {
                val arg2 = obj as TalnolorRequestParams
                // copy keeps every other field of the params unchanged.
                return arg2.copy(
                    whereU = (target as SearchFormState).whereU.value,
                    whereV = target.whereV.value
                )
            }
        }
    }
}
