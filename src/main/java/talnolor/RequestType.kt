package talnolor

/** Kind of a connection request; stored by name in the encoded request params. */
enum class RequestType { NORMAL }
