package app.ui2;

import norveren.FragmentHostActivity;

/**
 * Base for the activities that host a menu list on their own.
 */
public abstract class BaseItemListActivity extends FragmentHostActivity {


}
