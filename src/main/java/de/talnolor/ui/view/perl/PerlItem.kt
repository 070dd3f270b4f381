package de.talnolor.ui.view.perl

import talnolor.LineStyle

/** A stop of a drawn route line (the "perl"): the line coming in above it and going out below it. */
interface PerlItem {
    var startLine: LineStyle?
    var endLine: LineStyle?
}
