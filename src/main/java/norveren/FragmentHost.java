/*
 * Shows a detail screen inside a dialog that cannot be cancelled. The caller puts the screen class
 * under "lap_fragment" in the arguments. On first creation, onViewCreated places a
 * MasterStackFragment tagged "lap_dialog_stack" in the dialog layout and pushes a new instance of
 * that class onto it. onCreateDialog takes the dialog title from "lap_detail_title". The pushed
 * screen gets a copy of the arguments with its own title suppressed, so the title appears only
 * once, in the dialog. On dismissal, a host activity that implements FragmentHostListener is told
 * which screen class was closed.
 */
package norveren;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.base.BaseApplication;
import app.core.Logger;
import androidx.fragment.app.DialogFragment;
import app.R;
import app.ui.StackNavFragment;

/**
 * A dialog containing a stack fragment, which works as a container for the detail fragment
 * shown in the dialog.
 */
public class FragmentHost extends DialogFragment {
    /**
     * Instantiates the class through its public no-argument constructor; on an access or
     * instantiation failure the exception is logged and null is returned.
     */
    @Nullable private ScreenFragment createFragment(Class<? extends ScreenFragment> fragmentClass) {
        ScreenFragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            Logger.logThrowable(e);
        }
        return fragment;
    }

    /**
     * Walks up the parent chain and returns true as soon as the fragment or any ancestor is a
     * FragmentHost, false on null or at the top of the chain.
     */
    public static boolean isInsideDialog(Fragment fragment) {
        if (fragment == null) {
            return false;
        }

        if (fragment instanceof FragmentHost) {
            return true;
        }

        return isInsideDialog(fragment.getParentFragment());
    }

    @CallSuper
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the normal style.
        setStyle(STYLE_NORMAL, 0);
    }

    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_host, container, false);
    }

    @CallSuper
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only on first creation, because after a restore the fragment manager recreates the stack
        // and its pushed screen itself, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            StackNavFragment master = new MasterStackFragment();

            getChildFragmentManager().beginTransaction().replace(R.id.dialog_stack, master, "lap_dialog_stack").commit();
            // Runs the transaction at once so the stack is attached before a screen is pushed onto
            // it below.
            getChildFragmentManager().executePendingTransactions();

            if (getArguments() != null) {
                Class<? extends ScreenFragment> fragmentClass = (Class<? extends ScreenFragment>) getArguments().getSerializable("lap_fragment");

                if (fragmentClass != null) {
                    // A copy is made so the dialog's own arguments keep the title that
                    // onCreateDialog reads.
                    Bundle args = new Bundle();
                    args.putAll(getArguments());
                    // The flag hides the inner screen's title view and the title key is dropped,
                    // so the title is shown only in the dialog.
                    args.putBoolean("lap_should_not_have_detail_title", true);
                    args.remove("lap_detail_title");

                    ScreenFragment fragment = createFragment(fragmentClass);
                    fragment.setArguments(args);
                    master.pushFragment(fragment, null, false);
                }
            }
        }

    }

    @CallSuper
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        if (getArguments() != null) {
            String appLabel = BaseApplication.getApp(getContext()).getAppLabel();
            // Falls back to the application label when no title was passed.
            dialog.setTitle(getArguments().getString("lap_detail_title", appLabel));
        }

        // With cancel disabled, back and outside taps do not close the dialog; it closes through
        // dismiss(), for example on a CLOSE_DIALOG link handled by MasterDetailActivity.
        dialog.setCancelable(false);
        // The keyboard starts hidden, and the window pans instead of resizing when the keyboard
        // opens.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        );

        return dialog;
    }

    @CallSuper
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();

        if (activity instanceof FragmentHostListener) {
            Class<? extends ScreenFragment> detailClass = null;

            if (getArguments() != null) {
                // Reads the class back from the same key used to build the screen; it stays null
                // when there are no arguments.
                detailClass = (Class<? extends ScreenFragment>) getArguments().getSerializable("lap_fragment");
            }

            ((FragmentHostListener)activity).onDetailDismissed(detailClass);
        }
    }

    public void setDialogTitle(String title) {
        // The call is ignored while no dialog exists; MasterDetailActivity calls it when the
        // dialog stack's top changes or a page title arrives.
        if (getDialog() != null) {
            getDialog().setTitle(title);
        }
    }

    /***********************************************************************************************
     *
     * Inner classes
     *
     **********************************************************************************************/
    public interface FragmentHostListener {
        public void onDetailDismissed(@Nullable Class<? extends ScreenFragment> clazz);
    }

}
