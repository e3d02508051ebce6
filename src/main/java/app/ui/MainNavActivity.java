/*
 * Runs the main master-detail screen, where a MainListFragment master hosts a stacked content
 * fragment for drill-down navigation. Screen selections from the list either open child screens in
 * that content fragment, push an item list or classification fragment onto its stack, or fall back
 * to the inherited detail handling. Stack callbacks for the current content fragment's tag update
 * the action bar's up button and title. Everything else is passed to the superclass. The up-button
 * state and stack title are kept in fields, saved in the instance bundle, and reapplied on theme
 * changes and recreation. Home, resume and reopen requests pop the stack back toward its root, and
 * may drop a waste screen when dates should be shown.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import app.base.BaseApplication;
import app.core.AppState;
import app.R;
import app.laps.ui.LapClassificationFragment;
import app.list.BaseFragment;
import app.model.AppConfig;
import app.model.Period;
import app.model.Snapshot;
import app.navigation.MenuItem2;
import app.screens.ContentContainerFragment;
import app.screens.ContentFragment;
import app.screens.ReloadableFragment;
import app.screens.ScreenItem;
import app.screens.ScreenPageFragment;
import app.screens.ScreenPagerFragment;
import app.ui2.ItemListFragment;
import app.util.DisplayUtils;
import app.voice.VoiceInput;
import norveren.BaseNavActivity;
import norveren.FragmentHostActivity;
import norveren.MasterDetailActivity;
import norveren.MasterFragment;
import norveren.ScreenDescriptor;
import norveren.ScreenFragment;

public abstract class MainNavActivity extends MasterDetailActivity<ScreenPageFragment.ScreenSelection> implements ScreenPagerFragment.ScreenIdListener, ScreenPageFragment.ScreenSelectionListener {

	/**
	 * Menu item ids are generated once per class load, so they stay stable while the process
	 * lives.
	 */
	private static final int MENU_VOICE_ID = DisplayUtils.generateId("menu item voice");
	private static final int MENU_DEVELOPMENT_ID = DisplayUtils.generateId( "menu item development");
	private static final int MENU_FULL_SCREEN_ID = DisplayUtils.generateId("menu item full screen");

	private static final String STACK_BUTTON_UP_ENABLED_KEY = "STACK_BUTTON_UP_ENABLED_KEY";
	private static final String STACK_TITLE_KEY = "STACK_TITLE_KEY";

	private boolean buttonUpEnabled;
	private String stackTitle;

	/**
	 * When the start screen and dates are disabled, the launch goes straight to a section covering
	 * Period.Kind.ALL under the configured title. Otherwise it opens the configured main activity
	 * class.
	 */
	public static Intent launchIntent(Context context) {
		AppConfig config = BaseApplication.getApp(context).getComponent().getStore();
		if (config.isStartScreenAndDatesDisabled()) {
			String title = config.getTitle();
			ScreenDescriptor descriptor = BaseNavActivity.createSectionDescriptor(context, title, Period.Kind.ALL);
			return BaseNavActivity.createIntent(context, descriptor, null);
		}
		return new Intent(context, BaseApplication.getApp(context).getConfig().getMainActivityClass());
	}

	@Override
	protected Class<? extends MasterFragment<ScreenPageFragment.ScreenSelection>> getMasterClass() {
		return MainListFragment.class;
	}

	@Override
	protected Class<ScreenPageFragment.ScreenSelection> getDetailClass() {
		return ScreenPageFragment.ScreenSelection.class;
	}

	@Override
	protected ScreenDescriptor getDetailRequest(ScreenPageFragment.ScreenSelection selection) {
		ScreenItem screenItem = selection.screen;
		MenuItem2 menuItem = (MenuItem2) screenItem.getContent();
		return createItemDescriptor(menuItem, selection.parentTitle);
	}

	/**
	 * Returns null until the master list fragment and its container both exist. Every caller
	 * checks for null before use.
	 */
	private ContentFragment getContentFragment() {
		MainListFragment listFragment = (MainListFragment) getMasterFragment();
		if (listFragment == null) {
			return null;
		}
		ContentContainerFragment contentFragment = listFragment.getContainerFragment();
		if (contentFragment == null) {
			return null;
		}
		return contentFragment.getContentFragment();
	}

	/**
	 * The tag of the current content fragment is how stack callbacks are told apart. Callbacks
	 * from this fragment are handled here, and others go to the superclass.
	 */
	private String getCurrentTag() {
		Fragment page = getContentFragment();
		if (page == null) {
			return null;
		}
		return page.getTag();
	}

	@Override
	protected boolean selectsOnStart() {
		return true;
	}

	@Override
	public void onScreenSelected(ScreenPageFragment.ScreenSelection selection) {
		ScreenItem screenItem = selection.screen;
		MenuItem2 menuItem = (MenuItem2) screenItem.getContent();

		// A screen with children normally opens them in the content fragment. An ABFALLWECKER
		// section is tried as an alarm item first and only falls through if openAlarmItem returns
		// false.
		if (screenItem.hasChildren()) {
			if (menuItem.getType() == MenuItem2.SectionType.ABFALLWECKER) {
				if (openAlarmItem(menuItem, false)) {
					return;
				}
			}
			showScreenItem(screenItem);
		} else {
			//  leaf nodes without children
			if (!handleSpecialItem(menuItem)) {
				showDetailFor(selection);
			}
		}
	}

	@Override
	public void onStackChanged(int size, String title, String tag) {
		// Only the current content fragment drives the title here. A stack of size 2 or more
		// enables the up button and shows that entry's title.
		if (tag != null && tag.equals(getCurrentTag())) {
			updateTitle(size > 1, title);
		} else {
			super.onStackChanged(size, title, tag);
		}
	}

	@Override
	public void onScreenIdSelected(String id) {
		openHome();
	}

	@Override
	protected void openKeepingPrevious(boolean keepPrevious, ScreenDescriptor screen) {
		// When the previous screen should not be kept, only ItemListFragment and
		// LapClassificationFragment descriptors are pushed onto the content stack. Any other
		// fragment class opens nothing on this path.
		if (keepPrevious) {
			super.openKeepingPrevious(keepPrevious, screen);
			return;
		}

		ScreenFragment fragment = null;
		if (screen.getFragmentClass() == ItemListFragment.class) {
			fragment = new ItemListFragment();
		} else if (screen.getFragmentClass() == LapClassificationFragment.class) {
			fragment = new LapClassificationFragment();
		}
		if (fragment != null) {
			prepareDetail(fragment, null, screen.getTitle(), screen);
			pushFragment(fragment, screen.getTitle());
		}
	}

	private void pushFragment(BaseFragment fragment, String title) {
		// The ContentFragment is used through the StackNavFragment type, so the push goes through
		// that stack and notifies this activity as its host.
		StackNavFragment stackFragment = getContentFragment();
		if (stackFragment != null) {
			stackFragment.pushFragment(fragment, title, true);
		}
	}

	private void showScreenItem(ScreenItem screenItem) {
		ContentFragment fragment = getContentFragment();
		if (fragment != null) {
			fragment.showScreen(screenItem, true);
		}
	}

	@Override
	protected boolean handleSpecialItem(MenuItem2 item) {
		ScreenFragment fragment;
		switch (item.getType()) {
			case NAV:
				// NAV and CLASSIFICATION items are pushed only when a detail pane exists.
				// Returning false lets onScreenSelected fall back to showDetailFor.
				if (!hasDetailPane()) {
					return false;
				}
				fragment = new ItemListFragment();
				break;
			case CLASSIFICATION:
				if (!hasDetailPane()) {
					return false;
				}
				fragment = new LapClassificationFragment();
				break;
			default:
				return super.handleSpecialItem(item);
		}
		prepareDetail(fragment, item.getPath(), item.getTitle(), null);
		pushFragment(fragment, item.getTitle());
		return true;
	}

	@Override
	protected void openHome() {
		Class<? extends MainNavActivity> mainActivityClass = BaseApplication.getApp(this).getConfig().getMainActivityClass();
		// Inside the configured main activity, home means unwinding the content stack to its root
		// and reloading it, rather than the inherited home navigation.
		if (getClass() == mainActivityClass) {
			popStackTo(true);
		} else {
			super.openHome();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The order values 100001 to 100003 place the voice, development and full screen items in
		// that sequence.
		if (VoiceInput.isAvailable(this)) {
			MenuItem item = menu.add(0, MENU_VOICE_ID, 100001, R.string.menu_voice);
			item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_voice);
		}
		if (BaseApplication.isDevBuild()) {
			MenuItem item = menu.add(0, MENU_DEVELOPMENT_ID, 100002, R.string.menu_development);
			item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			item.setIcon(R.drawable.ic_development);
		}
		if (hasDetailPane()) {
			MenuItem item = menu.add(0, MENU_FULL_SCREEN_ID, 100003, R.string.menu_full_screen);
			item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			item.setIcon(R.drawable.ic_fullscreen);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The home request is deferred to onResume through showHomeOnResume, so openHome runs once
		// the activity is in front again.
		if (intent.getBooleanExtra("lap_show_home", false)) {
			showHomeOnResume = true;
		}
	}

	private boolean showHomeOnResume;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == MENU_VOICE_ID) {
			openAbout();
			return true;
		} else if (id == MENU_DEVELOPMENT_ID) {
			openDevelopment();
			return true;
		} else if (id == MENU_FULL_SCREEN_ID) {
			// The full screen action flips whether the detail pane is hidden and swaps the icon to
			// match. Pressing it twice restores the original state.
			boolean fullscreenEnabled = !isDetailHidden();
			setDetailHidden(fullscreenEnabled);
			item.setIcon(fullscreenEnabled ? R.drawable.ic_fullscreen_exit : R.drawable.ic_fullscreen);
			return true;
		} else if (id == android.R.id.home) {  // home as up
			StackNavFragment fragment = getContentFragment();
			if (fragment != null) {
				fragment.pop(true);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (showHomeOnResume) {
			showHomeOnResume = false;
			openHome();
		}
		// Runs on every resume, after any pending home request, so a waste screen is re-checked
		// each time the activity returns.
		checkWasteScreen();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The up-button flag is always saved, but the title only when non-null. On restore, a
		// missing title falls back to the current field.
		bundle.putBoolean(STACK_BUTTON_UP_ENABLED_KEY, buttonUpEnabled);
		if (stackTitle != null) {
			bundle.putString(STACK_TITLE_KEY, stackTitle);
		}
	}

	@Override
	protected void applyTheme() {
		super.applyTheme();
		// Reapplying the saved values keeps the up arrow and title after a theme change has reset
		// the action bar.
		updateTitle(buttonUpEnabled, stackTitle);
	}

	@Override
	protected void onFinishCreate(Bundle bundle) {
		super.onFinishCreate(bundle);
		if (bundle != null) {
			updateTitle(bundle.getBoolean(STACK_BUTTON_UP_ENABLED_KEY, buttonUpEnabled),
					bundle.getString(STACK_TITLE_KEY, stackTitle));
		}
	}

	private void popStackTo(boolean allTheWay) {
		StackNavFragment fragment = getContentFragment();
		if (fragment == null) {
			return;
		}

		// A stack with only its root has nothing to pop. The root is still reloaded below when
		// allTheWay is set.
		if (fragment.hasBackStack()) {
			if (allTheWay) {
				fragment.popToRoot(true);
			} else {
				fragment.pop(true);
			}
		}
		if (allTheWay) {
			BaseFragment child = fragment.getCurrentFragment();
			if (child instanceof ReloadableFragment) {
				((ReloadableFragment) child).reload();
			}
		}
	}

	/**
	 * Stores both values first so that saving state and applyTheme can restore them. The stored
	 * title is shown only when the up button is on; otherwise the configured app title is used.
	 */
	private void updateTitle(boolean buttonUpEnabled, String title) {
		this.buttonUpEnabled = buttonUpEnabled;
		this.stackTitle = title;
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(buttonUpEnabled);
			if (buttonUpEnabled && title != null) {
				actionBar.setTitle(title);
			} else {
				actionBar.setTitle(BaseApplication.getApp(this).getComponent().getStore().getTitle());
			}
		}
	}


	@Override
	protected void reopen(String screenId) {
		super.reopen(screenId);
		checkWasteScreen();
	}

	@Override
	public void onPopped(StackNavFragment.PopMode popMode, String tag) {
		if (tag != null && tag.equals(getCurrentTag())) {
			// For the current content fragment, only MAY_POP_DEPENDENCIES pops bring back the
			// default detail. The SHOULD_POP_ALONE pop issued by checkWasteScreen leaves the
			// detail pane as it is.
			if (popMode == StackNavFragment.PopMode.MAY_POP_DEPENDENCIES) {
				showDefaultDetail();
			}
		} else {
			super.onPopped(popMode, tag);
		}
	}

	private void checkWasteScreen() {
		if (AppState.shouldShowDates(this)) {
			StackNavFragment fragment = getContentFragment();
			if (fragment != null) {
				BaseFragment child = fragment.getCurrentFragment();
				// The top child is popped only when it is a pager whose screen id is a waste key.
				// popInternal itself does nothing if the stack holds just the root.
				if (child instanceof ScreenPagerFragment && Snapshot.isWasteKey(((ScreenPagerFragment) child).getScreenId())) {
					fragment.popInternal(true, StackNavFragment.PopMode.SHOULD_POP_ALONE);
				}
			}
		}
	}

	@Override
	protected ScreenDescriptor getDefaultDetailRequest() {
		BaseApplication app = BaseApplication.getApp(this);
		ScreenItem item = app.getComponent().getDataSource().getDefaultSection(this);
		// With no default section, the detail pane falls back to a descriptor showing
		// LogoFragment, with no title and no container class.
		return item == null
			? new ScreenDescriptor() {
			@Override
			public String getTitle() {
				return null;
			}

			@Override
			public Class<? extends ScreenFragment> getFragmentClass() {
				return LogoFragment.class;
			}

			@Override
			public Class<? extends FragmentHostActivity> getContainerClass() {
				return null;
			}
		}
			: getDetailRequest(new ScreenPageFragment.ScreenSelection(item, null));
	}

}
