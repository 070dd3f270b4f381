package talnolor

import java.io.IOException

/** The HCI server answered a service request with the error code [err] instead of OK. */
class HciException(val err: String) : IOException("HCI error $err")
