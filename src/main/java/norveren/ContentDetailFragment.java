/*
 * A ScreenFragment whose content is a single child built by the subclass: after the base view is
 * inflated, the result of createDetailFragment gets the detail key under "lap_key" and replaces
 * the container contents.
 */
package norveren;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.list.BaseFragment;

public abstract class ContentDetailFragment extends ScreenFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);

        String key = getDetailKey();
        BaseFragment fragment = createDetailFragment();
        Bundle args = new Bundle();
        args.putString("lap_key", key);
        fragment.setArguments(args);

        // Runs on every view creation; replace puts the new child in place of anything already in
        // the container.
        replaceDetailFragment(fragment);

        return view;
    }

    protected abstract BaseFragment createDetailFragment();
}
