/*
 * A base fragment that lists key/value string pairs in a RecyclerView with standard vertical
 * dividers. onCreate takes an optional "lap_key" argument, and each onCreateView empties the rows
 * and asks the subclass to refill them through loadRows and addRow. RowAdapter shows each pair by
 * delegating to bindRow, and its rows do not react to clicks.
 */
package app.list;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BaseRowAdapter;
import app.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PairListFragment extends BaseFragment
{
    /**
     * Filled only through addRow, mostly during loadRows; the adapter reads it live.
     */
    private final List<Pair<String, String>> rows = new ArrayList<>();
    private RecyclerView recyclerView;

    /**
     * Stays null when there are no arguments or the key is absent, and loadRows receives it as is.
     */
    private String lapKey;

    protected void addRow(String key, String value)
    {
        // A null value is shown as "-", so a row is never bound with null text; null keys are
        // kept.
        if (value == null) value = "-";
        rows.add(new Pair<>(key, value));
    }

    protected abstract void loadRows(String lapKey);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            if (getArguments().containsKey("lap_key"))
            {
                lapKey = getArguments().getString("lap_key");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View main = inflater.inflate(R.layout.f_list, container, false);
        RowAdapter adapter = new RowAdapter();
        recyclerView = main.findViewById(R.id.rv);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(inflater.getContext(), DividerItemDecoration.VERTICAL));
        // Clearing before loadRows keeps rows from doubling when the view is created again for the
        // same fragment.
        rows.clear();
        loadRows(lapKey);
        // The adapter always answers false, so the list itself is set non-clickable.
        recyclerView.setClickable(adapter.isClickable());
        return main;
    }

    protected void refreshRows()
    {
        final Activity activity = getActivity();
        // Without an activity there is no UI thread to post to, so the refresh is dropped.
        if (activity == null) return;
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    private void bindRow(int position, TextView left, TextView right1, TextView right2)
    {
        Pair<String, String> row = rows.get(position);
        // The left view is always hidden; the key goes in right2 and the value in right1.
        left.setVisibility(View.GONE);
        String key = row.first, value = row.second;
        right2.setText(key);
        right1.setText(value);
    }

    /**
     * Reports the size of rows and routes binding back to the fragment.
     */
    private class RowAdapter extends BaseRowAdapter
    {

        @Override
        protected void bindRow(int position, TextView left, TextView right1, TextView right2)
        {
            PairListFragment.this.bindRow(position, left, right1, right2);
        }

        @Override
        protected boolean isClickable()
        {
            return false;
        }

        @Override
        protected void onRowClick(int position)
        {
        }

        @Override
        public int getItemCount()
        {
            return rows.size();
        }
    }
}
