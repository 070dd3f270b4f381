package de.talnolor.data.history

/** An entry of the history; [data] is what it stores (a request, TalnolorRequestParams, or a location). */
class HistoryItem(val data: Any?)
