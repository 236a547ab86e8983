package miveren.hlibs.java;

/**
 * A callback that takes one value.
 */
public interface A<T> {
    void a(T value);
}
