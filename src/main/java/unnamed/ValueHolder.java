package unnamed;

public interface ValueHolder extends ValueSource {
    Object getValue();
}
