/*
 * Accepts files whose name contains "_RES.", case-sensitive, e.g. route_RES.xml.
 */
package talnolor

import java.io.File
import java.io.FileFilter

class ResultFileFilter : FileFilter {

    override fun accept(pathname: File): Boolean {
        return pathname.name.contains("_RES.", false)
    }
}
