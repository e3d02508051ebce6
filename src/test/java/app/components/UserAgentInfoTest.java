/*
 * Builds a component runtime that runs its work inline on the calling thread and holds the
 * application context, two version components and the user-agent component. It then checks that
 * the published user agent is made of one "name/version" entry per version component, separated by
 * spaces. Both sides become sets, so the order of the entries does not matter.
 */
package app.components;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Arrays;
import java.util.HashSet;

import kotlin.KotlinVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserAgentInfoTest {

    @Test
    public void theUserAgentListsTheVersionComponentsOfTheContainer() {
        final Context context = RuntimeEnvironment.getApplication();
        // Runnable::run as the executor makes the runtime's work finish before build() returns, so
        // the test needs no waiting.
        final ComponentRuntime runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(Component.of(context, Context.class))
                .addComponent(VersionComponents.createVersionComponent("kotlin", OptionalSdkVersion.getVersion()))
                .addComponent(VersionComponents.createContextVersionComponent("app", Context::getPackageName))
                .addComponent(UserAgentInfo.getComponent())
                .build();

        final String userAgent = runtime.get(UserAgentPublisher.class).getUserAgent();

        // The second entry is the package name that the context reads from the Robolectric
        // application.
        assertEquals(new HashSet<>(Arrays.asList("kotlin/" + KotlinVersion.CURRENT, "app/com.example.app")),
                new HashSet<>(Arrays.asList(userAgent.split(" "))));
    }
}
