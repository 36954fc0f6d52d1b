package androidx.fragment.app;

/**
 * Stand-in for AndroidX Fragment's Fragment (not served here): the platform Fragment, which already
 * does the work the app asks of it (startActivity, startActivityForResult, onActivityResult,
 * onResume/onPause, getActivity, getString).
 */
public class Fragment extends android.app.Fragment {
}
