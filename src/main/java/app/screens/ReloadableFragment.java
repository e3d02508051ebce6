package app.screens;

/**
 * A fragment that can load its content again.
 */
public interface ReloadableFragment {
  void reload();
}
