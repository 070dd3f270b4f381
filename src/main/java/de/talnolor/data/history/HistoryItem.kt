package de.talnolor.data.history

/**
 * An entry of the history; [data] is what it stores (a request, TalnolorRequestParams, or a
 * location); [isFavorite] marks a favourite location.
 */
class HistoryItem(var data: Any?, var isFavorite: Boolean = false)
