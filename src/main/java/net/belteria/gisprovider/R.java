package net.belteria.gisprovider;

public final class R {
}
