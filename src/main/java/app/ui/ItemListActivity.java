package app.ui;

import app.ui2.BaseFragment;

/**
 * Hosts a menu list on its own.
 */
public class ItemListActivity extends BaseFragment {
}
