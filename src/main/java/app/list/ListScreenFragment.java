/*
 * Subclasses ScreenFragment without adding any fields or methods.
 */
package app.list;

import norveren.ScreenFragment;

public class ListScreenFragment extends ScreenFragment {
}
