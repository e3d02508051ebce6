package app.ui;

import app.ui2.BaseItemListActivity;

/**
 * Hosts a menu list on its own.
 */
public class ItemListActivity extends BaseItemListActivity {
}
