/*
 * Empty abstract layer between androidx.appcompat.app.AppCompatActivity and BaseActivity.
 */
package de.ralnotor.libap.ui.base.activity;

abstract class ThemedActivity
        extends androidx.appcompat.app.AppCompatActivity {
}
