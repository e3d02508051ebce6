package app.screens;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * A node in the screen tree. Items built without content return null for name, title, subtitle and
 * image.
 */
public final class ScreenItem {

  /**
   * Die Unterelemente dieses Knotens.
   */
  private final List<ScreenItem> children;

  /**
   * the identifier of this screen
   */
  private final String screenId;

  private final ScreenContent content;

  private final boolean highlighted;

  public ScreenItem(List<ScreenItem> children, String screenId, ScreenContent content,
                    boolean highlighted) {
    this.children = children;
    this.screenId = screenId;
    this.content = content;
    this.highlighted = highlighted;
  }


  /**
   * Builds a node with no content, so every content-derived getter returns null.
   */
  public ScreenItem(List<ScreenItem> children, String screenId, boolean highlighted) {
    this.children = children;
    this.screenId = screenId;
    this.content = null;
    this.highlighted = highlighted;
  }

  /**
   * Gibt den anzuzeigenden Namen zurück
   *
   * @param context zum ggf. umformatiern des Namens
   * @return der Name
   */
  @Nullable
  public String getName(Context context) {
    return this.content == null ? null : this.content.getName(context);
  }

  /**
   * @param inNightMode ob der Nachtmodus aktiv ist
   * @return die Bild-URL, null falls nicht vorhanden
   */
  @Nullable
  public String getImageUrl(boolean inNightMode) {
    return this.content == null ? null : this.content.getImageUrl(inNightMode);
  }

  public ScreenContent getContent() {
    return this.content;
  }

  @Nullable
  public String getSubtitle() {
    return this.content == null ? null : this.content.getSubtitle();
  }

  public String getScreenId() {
    return this.screenId;
  }

  /**
   * @return Liste mit Sub-{@link ScreenItem}s. Bei leerem oder null Items handelt es sich um ein Leave-Element
   */
  public List<ScreenItem> getChildren() {
    return this.children;
  }

  /**
   * @return der Titel, null falls nicht vorhanden
   */
  public String getTitle() {
    return this.content == null ? null : this.content.getTitle();
  }

  /**
   * Das Menü-Element wird hervorgehoben dargestellt.
   *
   * @return true, wenn das Element hervorgehoben ist
   */
  public boolean isHighlighted() {
    return this.highlighted;
  }

  /**
   * Both a null list and an empty list count as having no children.
   */
  public boolean hasChildren() {
    return this.children != null && this.children.size() > 0;
  }

  public interface ScreenContent {
    String getName(Context context);

    String getTitle();

    String getImageUrl(boolean inNightMode);

    String getSubtitle();

  }

}
