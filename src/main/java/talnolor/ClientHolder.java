/*
 * Wraps an ApiClient, rejecting null at construction with Dagger's Preconditions check.
 */
package talnolor;

import dagger.internal.Preconditions;

public final class ClientHolder {
    public final ApiClient client;

    public ClientHolder(ApiClient apiClient) {
        Preconditions.checkNotNull(apiClient);
        this.client = apiClient;
    }
}
