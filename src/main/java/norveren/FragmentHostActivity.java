/*
 * Creates or recovers the single fragment it hosts and shows it under a tag. On a fresh start the
 * fragment class, detail key and extra arguments come from the intent extras that
 * BaseNavActivity.createIntent writes. The tag is saved with instance state so that after
 * recreation the restored fragment is found and shown instead of a second one being built.
 */
package norveren;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.core.Logger;

/**
 * Activity hosting a {@link ScreenFragment}
 */
public abstract class FragmentHostActivity extends BaseNavActivity {

    private static final String CONTAINER_TAG_STATE_KEY = "CONTAINER_TAG_STATE_KEY";
    private String containerTag;

    @Override
    protected boolean isDetailScreen() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CONTAINER_TAG_STATE_KEY, containerTag);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        // A new tag is made from the hash code on first creation; on recreation the saved tag is
        // read back, defaulting to the current field value.
        containerTag = savedInstanceState == null ? "lap_detail_fragment_" + hashCode() : savedInstanceState.getString(CONTAINER_TAG_STATE_KEY, containerTag);
        ScreenFragment fragment = (ScreenFragment) getSupportFragmentManager().findFragmentByTag(containerTag);
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putString("lap_detail_key_key", getIntent().getStringExtra("lap_detail_key_key"));
            Bundle extArgs = getIntent().getBundleExtra("lap_fragment_arguments");
            if (extArgs != null) args.putAll(extArgs);
            Class<? extends ScreenFragment> fragmentType = getFragmentClass();
            // A missing fragment class, or one without an accessible no-argument constructor, ends
            // the activity instead of showing an empty host.
            if (fragmentType == null) {
                finish();
                return;
            }
            try {
                fragment = fragmentType.newInstance();
                fragment.setArguments(args);
            } catch (IllegalAccessException | InstantiationException e) {
                Logger.logThrowable(e);
                finish();
                return;
            }
        }
        showFragment(fragment, containerTag);
    }

    /**
     * Returns the hosted fragment
     * @return hosted fragment
     */
    protected Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(containerTag);
    }

    @SuppressWarnings("unchecked")
    protected Class<? extends ScreenFragment> getFragmentClass() {
        return (Class<? extends ScreenFragment>) getIntent().getSerializableExtra("lap_fragment");
    }
}
