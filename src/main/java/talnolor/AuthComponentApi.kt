package talnolor

/** The auth component's parts that other library parts reach (the component is the library component itself). */
interface AuthComponentApi

interface AuthComponentProvisions
