package android.databinding;

/**
 * The app's binding component. The data binding library leaves this interface to the app; no
 * binding adapters need instance methods, so it is empty.
 */
public interface DataBindingComponent {
}
