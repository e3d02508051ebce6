/*
 * Keeps a stack of child fragments inside a single container view, identified by a generated id
 * that is saved with the state. Each entry stores a fragment tag and a title. Pushing hides the
 * top fragment and adds the new one; popping shows the previous fragment and removes the top one.
 * Both commit immediately, so the entries and the child fragment manager stay in step. The stack
 * is serialized into the saved state and re-applied on recreation. After each change, an activity
 * implementing StackHost is told the new size, top title and this fragment's tag.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.R;
import app.list.BaseFragment;
import app.util.DisplayUtils;
import norveren.ScreenFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

public abstract class StackNavFragment extends BaseFragment {

	public interface StackHost {
		void onStackChanged(int size, String title, String tag);

		void onPopped(PopMode mode, String tag);
	}

	/**
	 * The host is the activity only if it implements StackHost. When detached or otherwise,
	 * notifications are silently skipped.
	 */
	private StackHost getStackHost() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return null;
		}
		if (activity instanceof StackHost) {
			return (StackHost) activity;
		}
		return null;
	}

	public enum PopMode {
		/**
		 * The two modes let the host decide whether a pop may also change related content, such as
		 * the detail pane.
		 */
		SHOULD_POP_ALONE,
		MAY_POP_DEPENDENCIES,
	}


	private static class StackEntry implements Serializable {
		private final String tag;
		private String title;

		StackEntry(String tag, String title) {
			this.tag = tag;
			this.title = title;
		}

		void setTitle(String title) {
			this.title = title;
		}
	}

	public StackNavFragment() {
	}

	private static final String STACK_KEY = "STACK_KEY";
	private static final String CONTAINER_ID_STATE_KEY = "CONTAINER_ID_STATE_KEY";

	private int containerId;

	private final Stack<StackEntry> stack = new Stack<>();


	private void notifyPopped(PopMode mode) {
		StackHost host = getStackHost();
		if (host == null) {
			return;
		}
		host.onPopped(mode, getTag());
	}

	private void notifyStackChanged() {
		StackHost host = getStackHost();
		if (host == null) {
			return;
		}
		// An empty stack reports a null title with size 0.
		String title = stack.size() > 0 ? stack.peek().title : null;
		host.onStackChanged(stack.size(), title, getTag());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A new container id is generated on first creation and the saved one is reused on
		// recreation. Restored child fragments are re-added under that id, so it must match the id
		// given to the container view in onCreateView.
		containerId = savedInstanceState == null ? DisplayUtils.generateId("detail container") : savedInstanceState.getInt(CONTAINER_ID_STATE_KEY, containerId);
		if (savedInstanceState != null) {
			// Stack iterates bottom to top, so pushing the saved entries in iteration order
			// rebuilds the same order with the same top.
			stack.clear();
			Serializable savedStack = savedInstanceState.getSerializable(STACK_KEY);
			if (savedStack instanceof Collection) {
				for (StackEntry entry : (Collection<StackEntry>) savedStack) {
					stack.push(entry);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stack, container, false);
		View frameLayout = view.findViewById(R.id.container);
		frameLayout.setId(containerId);
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(STACK_KEY, stack);
		outState.putInt(CONTAINER_ID_STATE_KEY, containerId);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// After recreation, every stacked fragment is hidden and then only the top one is shown,
		// so older entries do not appear over it. A single entry needs no adjustment.
		if (stack.size() > 1) {
			// hide all entries and show only the top one
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			for (StackEntry entry : stack) {
				BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentByTag(entry.tag);
				if (fragment != null) {
					fragmentTransaction.hide(fragment);
				}
			}
			BaseFragment top = (BaseFragment) getChildFragmentManager().findFragmentByTag(stack.peek().tag);
			if (top != null) {
				fragmentTransaction.show(top);
			}
			fragmentTransaction.commit();
		}
	}

	public boolean hasBackStack() {
		return stack.size() > 1;
	}

	/**
	 * Removes every stacked child and empties the stack without notifying the host.
	 */
	public void clearStack() {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		for (StackEntry entry : stack) {
			transaction.remove(getChildFragmentManager().findFragmentByTag(entry.tag));
		}
		transaction.commitAllowingStateLoss();
		getChildFragmentManager().executePendingTransactions();
		stack.clear();
	}

	// child might be null
	public BaseFragment getCurrentFragment() {
		if (stack.size() == 0) {
			return null;
		}
		StackEntry stackEntry = stack.peek();
		return (BaseFragment) getChildFragmentManager().findFragmentByTag(stackEntry.tag);
	}

	public void pop(boolean animation) {
		popInternal(animation, PopMode.MAY_POP_DEPENDENCIES);
	}

	/**
	 * The root entry is never popped: a stack of size 1 returns early. The host is notified before
	 * the transaction, with the new size and top title.
	 */
	public void popInternal(boolean animation, PopMode mode) {
		if (!hasBackStack()) {
			return;
		}

		StackEntry entryToPop = stack.pop();
		notifyStackChanged();
		notifyPopped(mode);

		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.show(getChildFragmentManager().findFragmentByTag(stack.peek().tag));
		fragmentTransaction.remove(getChildFragmentManager().findFragmentByTag(entryToPop.tag));
		if (animation) {
			// close transition
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		}
		// Committing with state loss allowed and then executing pending transactions applies the
		// change at once, even after state has been saved.
		fragmentTransaction.commitAllowingStateLoss();
		getChildFragmentManager().executePendingTransactions();
	}

	public void popToRoot(boolean animation) {
		List<StackEntry> entriesToPop = new ArrayList<>();
		// Collects every entry between the root and the top, then pop removes the top one. For a
		// stack of 4, entries 1 and 2 are removed here and entry 3 by pop, leaving only the root.
		// For 2, the loop is empty.
		for (int i = 1, last = stack.size() - 1; i < last; i++) {
			entriesToPop.add(stack.get(i));
		}
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		for (StackEntry entry : entriesToPop) {
			fragmentTransaction.remove(getChildFragmentManager().findFragmentByTag(entry.tag));
		}
		fragmentTransaction.commitAllowingStateLoss();
		getChildFragmentManager().executePendingTransactions();
		stack.removeAll(entriesToPop);
		pop(animation);
	}

	public void pushFragment(BaseFragment fragment, String title, boolean animation) {
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		if (stack.size() > 0) {
			StackEntry stackEntry = stack.peek();
			Fragment currentFragment = getChildFragmentManager().findFragmentByTag(stackEntry.tag);
			fragmentTransaction.hide(currentFragment);

			if (currentFragment instanceof ScreenFragment) {
				// Copies the current fragment's detail title into its entry before hiding it, so
				// popping back later reports that title to the host.
				String currentTitle = ((ScreenFragment) currentFragment).getDetailTitle();
				if (currentTitle != null) {
					stackEntry.setTitle(currentTitle);
				}
			}
		}

		// The tag is derived from the fragment's hash code and is the only key used to find the
		// fragment again, in both the entries and the saved state.
		final String tag = "LAPSTACK_" + fragment.hashCode();
		fragmentTransaction.add(containerId, fragment, tag);
		if (animation) {
			// open transition
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		}
		fragmentTransaction.commitAllowingStateLoss();
		getChildFragmentManager().executePendingTransactions();

		// The entry is pushed only after the transaction has executed, so the host is notified
		// once the new fragment is attached.
		stack.push(new StackEntry(tag, title));
		notifyStackChanged();
	}

}
