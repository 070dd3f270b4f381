package talnolor

/** A screen of a request's connection options, whose descriptions ConnectionOptionsDescriptionFactory makes. */
open class ConnectionOptionsFragment : TalnolorFragment()
