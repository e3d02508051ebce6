package app.components;

import c4.c_2;
import c4.e_2;
import c4.r_2;

import java.util.Iterator;
import java.util.Set;

// A {@link UserAgentProvider} which combines the given {@link VersionComponent} with the {@link VersionComponent}
// held by the {@link ComponentRegistry}.
public class UserAgentInfo implements UserAgentProvider
{
    private final String userAgent;
    private final ComponentRegistry instance;

    UserAgentInfo(Set<VersionComponent> versionComponents, ComponentRegistry components)
    {
        // The given components are joined once here; registry components are read again on every
        // getUserAgent call.
        userAgent = buildAgentString(versionComponents);
        instance = components;
    }

    public static c_2<UserAgentProvider> getComponent()
    {
        return c_2.e(UserAgentProvider.class)
                .b(r_2.l(VersionComponent.class))
                .e(UserAgentInfo::createInstance)
                .d();
    }

    private static UserAgentProvider createInstance(e_2 container)
    {
        return new UserAgentInfo(container.c(VersionComponent.class), ComponentRegistry.getInstance());
    }

    private static String buildAgentString(Set<VersionComponent> components)
    {
        StringBuilder agentString = new StringBuilder();

        Iterator<VersionComponent> iterator = components.iterator();
        while(iterator.hasNext())
        {
            VersionComponent component = iterator.next();
            // Each entry becomes "name/version" and entries are space separated, e.g. "app/1.2
            // sdk/3.0"; an empty set gives "".
            agentString.append(component.getName()).append('/').append(component.getVersion());

            // Checking for a next element keeps a trailing space off the result.
            if (iterator.hasNext()) {
                agentString.append(' ');
            }
        }

        return agentString.toString();
    }

    @Override
    public String getUserAgent()
    {
        // Avoids a trailing space when the registry holds nothing; if the constructor set was
        // empty while the registry is not, the result starts with a space.
        if (instance.getComponents().isEmpty())
        {
            return userAgent;
        }
        else {
            return userAgent + " " + buildAgentString(instance.getComponents());
        }
    }
}
