package net.belteria.gisprovider.dwaeuropa;

public final class R {
}
