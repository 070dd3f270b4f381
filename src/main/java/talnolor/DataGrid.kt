package talnolor

/** A table of texts of a location (e.g. opening hours): its [title] and its rows of cells. */
class DataGrid(val title: String?, val rows: List<List<String>>)
