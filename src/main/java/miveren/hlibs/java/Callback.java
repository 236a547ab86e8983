package miveren.hlibs.java;

/**
 * A callback that takes one value.
 */
public interface Callback<T> {
    void onResult(T value);
}
