package androidx.fragment.app;

/**
 * Stand-in for AndroidX Fragment's DialogFragment (not served here): the platform DialogFragment,
 * shown through the AndroidX FragmentManager stand-in.
 */
public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) {
        super.show(manager.platform, tag);
    }
}
