package app.model;

/**
 * A node of the app's content that can be found again by its path.
 */
public interface NavNode {
	String getPath();
}
