/*
 * Stand-in for the BindingX core (not served): the callback type that a binding hands back to
 * the page.
 */
package c0;

public class e_2 {
    public interface c_2 {
    }
}
