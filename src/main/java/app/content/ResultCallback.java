/*
 * Single-method callback through which the repositories hand back their results.
 */
package app.content;

public interface ResultCallback<T> {
    void onResult(T data);
}
