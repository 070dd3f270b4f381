package talnolor

/** A [Result] boxed as an object (as a suspending function that returns one resumes its caller with it). */
class ResultWrapper<T>(val value: Result<T>)
