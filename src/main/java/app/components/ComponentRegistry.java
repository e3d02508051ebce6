package app.components;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of version components that are known outside the component container.
 */
public final class ComponentRegistry
{
    private static final ComponentRegistry INSTANCE = new ComponentRegistry();

    private final Set<VersionComponent> components = new HashSet<>();

    public static ComponentRegistry getInstance()
    {
        return INSTANCE;
    }

    public Set<VersionComponent> getComponents()
    {
        return Collections.unmodifiableSet(components);
    }
}
