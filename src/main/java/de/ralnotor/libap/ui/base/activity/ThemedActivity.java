/*
 * Empty abstract layer between androidx.appcompat.app.c_2 and BaseActivity.
 */
package de.ralnotor.libap.ui.base.activity;

abstract class ThemedActivity
        extends androidx.appcompat.app.c_2 {
}
