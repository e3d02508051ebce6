/*
 * Empty abstract subclass of FragmentHostActivity that declares no members.
 */
package de.ralnotor.libap.ui.base.activity;

import norveren.FragmentHostActivity;

public abstract class AbstractLibActivity
        extends FragmentHostActivity {
}
