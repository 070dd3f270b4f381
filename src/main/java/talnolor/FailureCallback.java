/*
 * Callback told when a JsonResponse request fails, along with the exception.
 */
package talnolor;

public interface FailureCallback {
    void onFailure(JsonResponse request, Exception exception);
}
