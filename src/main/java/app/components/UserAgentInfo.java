/*
 * Produces the Firebase user-agent string as space-separated name/version tokens. The
 * VersionComponent set injected by the component container is formatted once, when the publisher
 * is built. The entries held by ComponentRegistry are formatted again on every getUserAgent call
 * and appended, so registry additions made later still appear. getComponent declares the set
 * dependency, and createInstance pairs that set with the registry singleton.
 */
package app.components;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

// A {@link UserAgentPublisher} which combines the given {@link VersionComponent} with the {@link VersionComponent}
// held by the {@link ComponentRegistry}.
public class UserAgentInfo implements UserAgentPublisher
{
    /**
     * Fixed at construction; an empty injected set leaves it as an empty string.
     */
    private final String userAgent;
    private final ComponentRegistry registry;

    UserAgentInfo(Set<VersionComponent> versionComponents, ComponentRegistry components)
    {
        userAgent = buildAgentString(versionComponents);
        registry = components;
    }

    public static Component<UserAgentPublisher> getComponent()
    {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(VersionComponent.class))
                .factory(UserAgentInfo::createInstance)
                .build();
    }

    private static UserAgentPublisher createInstance(ComponentContainer container)
    {
        return new UserAgentInfo(container.setOf(VersionComponent.class), ComponentRegistry.getInstance());
    }

    /**
     * Writes each entry as name/version, in set iteration order, with one space between tokens and
     * none trailing; for a/1.0 and b/2 the result is "a/1.0 b/2".
     */
    private static String buildAgentString(Set<VersionComponent> components)
    {
        StringBuilder agentString = new StringBuilder();

        Iterator<VersionComponent> iterator = components.iterator();
        while(iterator.hasNext())
        {
            VersionComponent component = iterator.next();
            agentString.append(component.getName()).append('/').append(component.getVersion());

            if (iterator.hasNext()) {
                agentString.append(' ');
            }
        }

        return agentString.toString();
    }

    @Override
    public String getUserAgent()
    {
        // The empty check keeps an empty registry from adding a trailing space to the cached
        // string.
        if (registry.getComponents().isEmpty())
        {
            return userAgent;
        }
        else {
            return userAgent + " " + buildAgentString(registry.getComponents());
        }
    }
}
