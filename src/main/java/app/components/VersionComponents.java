/*
 * Factories for VersionComponent set entries that Firebase collects, the same set UserAgentInfo
 * consumes. A fixed pair is registered as a ready value. The Context variant declares Context as a
 * required dependency and runs the extractor only when the container builds the entry.
 */
package app.components;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

public class VersionComponents
{
    public static Component<?> createVersionComponent(String name, String version)
    {
        return Component.intoSet(VersionComponent.create(name, version), VersionComponent.class);
    }

    public static Component<?> createContextVersionComponent(String name, ValueExtractor<Context> extractor)
    {
        return Component.intoSetBuilder(VersionComponent.class)
                .add(Dependency.required(Context.class))
                .factory(container -> buildVersion(name, extractor, container))
                .build();
    }

    private static VersionComponent buildVersion(String name, ValueExtractor<Context> extractor, ComponentContainer container)
    {
        return VersionComponent.create(name, extractor.extract(container.get(Context.class)));
    }

    /**
     * Receives the Context resolved by the container; its return value becomes the version.
     */
    public interface ValueExtractor<T>
    {
        String extract(T value);
    }
}
