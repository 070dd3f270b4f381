package net.belteria.common;

public final class R {

    public static final class style {
        public static int Theme_Transparent = 2132149542;
    }
}
