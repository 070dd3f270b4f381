/*
 * Builds a ConnectionOptionDescriptionProvider from a connection request and an option list, using
 * the host fragment's context. Returns null when the list is null.
 */
package talnolor;

import kotlin.jvm.functions.Function2;

import android.content.Context;

import de.talnolor.utils.ConnectionOptionDescriptionProvider;

import java.util.List;

public final class ConnectionOptionsDescriptionFactory implements Function2 {
    public final ConnectionOptionsFragment host;

    public ConnectionOptionsDescriptionFactory(ConnectionOptionsFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final Object invoke(Object requestArg, Object optionsArg) {
        ConnectionOptionDescriptionProvider connectionOptionDescriptionProvider;
        Context requireContext;
        ConnectionRequest request = (ConnectionRequest) requestArg;
        List list = (List) optionsArg;
        // The context is fetched only when a list is present, so a null list never calls
        // requireContext, which throws when the fragment is not attached.
        if (list != null) {
            requireContext = this.host.requireContext();
        } else {
            requireContext = null;
        }
        if (list != null) {
            // A null request still yields a provider, built with null parameters; a non-null
            // request is first converted through RequestParamsFactory.
            connectionOptionDescriptionProvider = new ConnectionOptionDescriptionProvider(requireContext, request != null ? RequestParamsFactory.fromRequest(request) : null, list);
        } else {
            connectionOptionDescriptionProvider = null;
        }
        return connectionOptionDescriptionProvider;
    }
}
