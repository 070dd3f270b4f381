package talnolor;

/**
 * The response of a JSON request, as FailureCallback (and JsonRequestCallback) receive it.
 */
public class JsonResponse {
}
