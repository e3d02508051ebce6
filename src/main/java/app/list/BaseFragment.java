package app.list;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import back.BackPressDispatcher;
import app.base.BaseApplication;
import de.ralnotor.libap.ui.base.activity.BaseActivity;
import tint.MenuTinter;

/**
 * A base fragment class with support for handling back button presses and communicating with
 * activities.
 */
public abstract class BaseFragment extends Fragment implements BackPressDispatcher.Listener {
   /**
    * Set in onAttach only for a priority above 0. onDetach checks it before removing this fragment from
    * the dispatcher.
    */
   private boolean listenerRegistered;

   @Override
   public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      final FragmentActivity activity = getActivity();
      final BaseApplication app = BaseApplication.getApp(activity);
      // The icon color follows the app's night mode and is read each time the menu is built.
      final int color = app.getComponent().getStore().getForegroundColor(app.isNightMode());
      MenuTinter.forMenu(menu).setIconColor(color).apply(activity);
   }

   @Override
   public void onDetach() {
      super.onDetach();
      // Removal is skipped when onAttach did not register. Like registration, it happens only for
      // a BaseActivity.
      if (listenerRegistered) {
         final FragmentActivity activity = getActivity();
         if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).getBackPressDispatcher().removeListener(this);
         }
      }
   }

   @Override
   public final boolean onBackPressed() {
      // While isHidden() is true, the press is reported as unhandled, whatever handleBackPress would
      // return.
      if (isHidden()) {
         return false;
      }
      return handleBackPress();
   }

   /**
    * Override this method to handle pressing the back button. The default implementation
    * returns false.
    */
   protected boolean handleBackPress() {
      return false;
   }

   /**
    * Default implementation returns 0, then no listener is registered when attached. Return a
    * value greater than 0 to receive back presses.
    *
    * @return value greater than 0 to register this fragment, default implementation returns 0
    */
   public int getListenerPriority() {
      return 0;
   }

   /**
    * Calls {@link ActivityListener#deliverTo} with the activity, if the activity implements the
    * listener class.
    *
    * @return {@code true} if the listener was called
    */
   protected <L> boolean notifyActivityListener(final ActivityListener<L> listener) {
      final FragmentActivity activity = getActivity();
      final Class<L> listenerClass = listener.getListenerClass();
      // Returns false without calling deliverTo when there is no activity or no listener class, or
      // when the activity does not implement that class. The isAssignableFrom check guards the
      // unchecked cast below.
      if (activity == null
            || listenerClass == null
            || !listenerClass.isAssignableFrom(activity.getClass())) {
         return false;
      }

      listener.deliverTo((L) activity);
      return true;
   }

   @Override
   public void onAttach(final Context context) {
      super.onAttach(context);
      // A priority of 0 or below skips registration and leaves listenerRegistered false.
      if (getListenerPriority() <= 0) {
         return;
      }
      // The flag is set even for activities that are not a BaseActivity. onDetach repeats the same type
      // check before removing.
      listenerRegistered = true;
      final FragmentActivity activity = getActivity();
      if (activity instanceof BaseActivity) {
         ((BaseActivity) activity).getBackPressDispatcher().addListener(this);
      }
   }

   /**
    * The activity listener keeps the class of the listener interface and a
    * {@linkplain #deliverTo(Object)} method, which is called with the activity, if the activity
    * implements the listener interface.
    *
    * @param <L> the interface of the listener
    */
   public abstract static class ActivityListener<L> {

      protected ActivityListener() {
      }

      protected abstract Class<L> getListenerClass();

      protected abstract void deliverTo(final L listener);

   }
}
