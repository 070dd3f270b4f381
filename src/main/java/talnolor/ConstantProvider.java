package talnolor;

public final class ConstantProvider implements b86 {

    public final String value;

    public ConstantProvider(String value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {

        return this.value;
    }

}
