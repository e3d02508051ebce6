package app.components;

import android.content.Context;

import c4.c_2;
import c4.e_2;
import c4.r_2;

public class VersionComponents
{
    public static c_2<?> createVersionComponent(String name, String version)
    {
        return c_2.l(VersionComponent.create(name, version), VersionComponent.class);
    }

    public static c_2<?> createContextVersionComponent(String name, ValueExtractor<Context> extractor)
    {
        // The version is computed lazily from the container's Context, so the extractor runs only
        // when the component is built.
        return c_2.m(VersionComponent.class)
                .b(r_2.j(Context.class))
                .e(container -> buildVersion(name, extractor, container))
                .d();
    }

    private static VersionComponent buildVersion(String name, ValueExtractor extractor, e_2 container)
    {
        // The extractor receives the application-level Context resolved by the container and must
        // return the version string.
        return VersionComponent.create(name, extractor.extract(container.a(Context.class)));
    }

    public interface ValueExtractor<T>
    {
        String extract(T value);
    }
}
