package net.belteria.tracking;

public final class R {
}
