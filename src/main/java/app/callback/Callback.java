/*
 * Lambda-friendly callback that receives one value of type R and returns nothing.
 */
package app.callback;

@FunctionalInterface
public interface Callback<R> {
    void accept(R r);
}
