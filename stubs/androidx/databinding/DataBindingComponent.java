package androidx.databinding;

/**
 * Stand-in for AndroidX Data Binding's DataBindingComponent (not served here): the app declares no
 * binding adapters of its own, so it has no members.
 */
public interface DataBindingComponent {
}
