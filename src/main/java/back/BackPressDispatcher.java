package back;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Offers a back press to the registered listeners, highest priority first; among listeners of the
 * same priority the one added last comes first.
 */
public class BackPressDispatcher {

    public interface Listener {
        /**
         * @return true if the back press was handled
         */
        boolean onBackPressed();

        int getListenerPriority();
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(0, listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * @return true if a listener handled the back press
     */
    public boolean handleBackPress() {
        List<Listener> ordered = new ArrayList<>(listeners);
        Collections.sort(ordered, new Comparator<Listener>() {
            @Override
            public int compare(Listener a, Listener b) {
                return Integer.compare(b.getListenerPriority(), a.getListenerPriority());
            }
        });
        for (Listener listener : ordered) {
            if (listener.onBackPressed()) {
                return true;
            }
        }
        return false;
    }
}
