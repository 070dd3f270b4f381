package talnolor

/** A client of the app's API, handed on by ClientHolder. */
interface ApiClient
