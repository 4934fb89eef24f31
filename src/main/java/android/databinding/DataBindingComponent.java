package android.databinding;

/** Supplied by the app for data binding library 1.3.x; the app has no instance binding adapters. */
public interface DataBindingComponent {
}
