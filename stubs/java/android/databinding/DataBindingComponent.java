/*
 * Stand-in for the Android data-binding runtime (android.databinding), which no registry serves
 * for the support-library era: the component the generated bindings pass around.
 */
package android.databinding;

public interface DataBindingComponent {
}
