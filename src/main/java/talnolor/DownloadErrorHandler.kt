package talnolor

import androidx.fragment.app.Fragment

/** Where the failures of a download are shown: the snackbar of [fragment]'s view (ErrorCodeCollector). */
class DownloadErrorHandler(val fragment: Fragment)
