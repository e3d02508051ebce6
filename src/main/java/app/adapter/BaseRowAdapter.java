/*
 * Inflates one row layout per holder, looks up its three text views once when the holder is made,
 * and on each bind passes them and the position to the subclass. The click listener is set or
 * cleared on every bind because holders are recycled between rows.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.R;

/**
 * An adapter of rows with three text views: one on the left and two on the right. Subclasses fill
 * them in bindRow; clicks reach onRowClick only while isClickable returns true.
 */
public abstract class BaseRowAdapter extends RecyclerView.Adapter<BaseRowAdapter.RowHolder>
{
    protected abstract void bindRow(int position, TextView left, TextView right1, TextView right2);

    protected abstract boolean isClickable();

    protected abstract void onRowClick(int position);

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ll_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position)
    {
        bindRow(position, holder.left, holder.right1, holder.right2);
        // isClickable is asked on every bind, so a holder that was clickable for an earlier row
        // loses its listener here once the answer turns false.
        if (isClickable())
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The position is read when the click happens, not when the row was bound, so
                    // a row that moved since binding reports where it is now.
                    onRowClick(holder.getAdapterPosition());
                }
            });
        }
        else
        {
            holder.itemView.setOnClickListener(null);
        }
    }

    public static class RowHolder extends RecyclerView.ViewHolder
    {
        private final TextView left;
        private final TextView right1;
        private final TextView right2;

        private RowHolder(View itemView)
        {
            super(itemView);
            left = itemView.findViewById(R.id.left);
            right1 = itemView.findViewById(R.id.right1);
            right2 = itemView.findViewById(R.id.right2);
        }
    }
}
