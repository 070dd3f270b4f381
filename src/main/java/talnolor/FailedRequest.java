package talnolor;

/**
 * A request that ended with an error, as FailureCallback receives it.
 */
public class FailedRequest {
}
