package app.list;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.BaseApplication;
import app.R;

/**
 * A Fragment, which shows an animated progress wheel as long {@code loadingEnabled} is set to
 * {@code true}. When loading failed, a reload button is seen. The loading state is stored in the
 * outState, so that loading view are seen after configuration changes. Changes are displayed in
 * {@link #setLoadingState(boolean, boolean)} and {@link #onRetry()} is called when retry is
 * pressed.
 */
public class LoadingFragment extends BaseFragment {

  private View loadingView;

  private TextView progressText;

  private View errorView;

  /**
   * Defaults are loading shown and no error, until state is restored or setLoadingState is called.
   */
  private boolean loadingEnabled = true;
  private boolean errorShown = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (savedInstanceState != null) {
      // These keys must match those written in onSaveInstanceState. Missing keys keep the current values.
      loadingEnabled = savedInstanceState.getBoolean("lap_loading_enabled", loadingEnabled);
      errorShown = savedInstanceState.getBoolean("lap_error", errorShown);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_loading, container, false);
    loadingView = view.findViewById(R.id.loading_view);
    progressText = (TextView) view.findViewById(R.id.progress_text);

    final BaseApplication application = BaseApplication.getApp(getContext());
    boolean darkmode = application.isNightMode();
    ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
    // The spinner is tinted black in night mode and white otherwise.
    progressBar.getIndeterminateDrawable().setColorFilter(
        darkmode ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_ATOP);

    errorView = view.findViewById(R.id.error_view);
    final Button button = (Button) view.findViewById(R.id.retry_button);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onRetry();

      }
    });

    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Read back under the same keys in onCreate.
    outState.putBoolean("lap_loading_enabled", loadingEnabled);
    outState.putBoolean("lap_error", errorShown);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The stored state, restored or set by setLoadingState before the views existed, is applied
    // to the new views.
    setLoadingState(loadingEnabled, errorShown);
  }

  /**
   * Returns the current loadingEnabled for this fragment.
   *
   * @return {@code true} if loading is enabled
   */
  protected boolean isLoadingEnabled() {
    return loadingEnabled;
  }

  /**
   * Called, when the retry button is pressed.
   */
  protected void onRetry() {
  }

  /**
   * Sets the load / error state to the given state. When switching to loadingEnabled, then errorShown
   * is unset. The errorView is only set visible, when loadingEnabled is not displayed.
   *
   * @param loading     true, when loading
   * @param errorShown set to true, when load ended in an error
   */
  public void setLoadingState(boolean loading, boolean errorShown) {
    if (loading) {
      // Loading always clears the error, so this method never shows both views at once.
      errorShown = false;
    }
    loadingEnabled = loading;
    this.errorShown = errorShown;

    // Views may still be null before onCreateView. The fields are updated anyway, and the views
    // catch up through onViewCreated.
    if (loadingView != null) {
      loadingView.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }
    if (errorView != null) {
      errorView.setVisibility(errorShown ? View.VISIBLE : View.INVISIBLE);
    }
  }

  public void setProgress(int progress) {
    // Requires onCreateView to have run, since progressText is set there. For example, 42 shows
    // "42 %".
    progressText.setText(progress + " %");
  }
}
