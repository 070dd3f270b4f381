package talnolor;

/**
 * The response of a JSON request, as FailureCallback (and JsonRequestCallback) receive it.
 */
public class JsonResponse {
    public final String meta;
    public final String data;

    public JsonResponse(String meta, String data) {
        this.meta = meta;
        this.data = data;
    }
}
