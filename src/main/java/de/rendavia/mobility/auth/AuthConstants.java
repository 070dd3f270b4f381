/*
 * Holds one shared Marker instance that is created when the class loads.
 */
package de.rendavia.mobility.auth;

public abstract class AuthConstants {

    public static final Marker instance = new Marker();

    public static final class Marker {
    }
}
