package net.belteria.cibo;

public final class R {

    public static final class drawable {
        public static int ic_cibo_notification = 2131232596;
    }
}
