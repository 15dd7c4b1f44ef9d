package androidx.databinding;

/**
 * The app's binding component. Its binding adapters are static, so it hands out no instances.
 */
public interface DataBindingComponent {
}
