package app.ui2;

import norveren.FragmentHostActivity;

/**
 * This gives the app's own base type for the fragments in this package.
 */
public abstract class BaseFragment extends FragmentHostActivity {


}
