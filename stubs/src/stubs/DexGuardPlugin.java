/*
 * Stand-in for the DexGuard Gradle plugin, which is licensed and not served. Applied by its id
 * "dexguard", it only registers, for each variant, the tasks dexguardApk<Variant> and
 * dexguardAab<Variant> that the plugin's DexGuard upload tasks run after. It obfuscates nothing.
 */
package stubs;

import com.android.build.api.variant.ApplicationAndroidComponentsExtension;
import com.android.build.api.variant.ApplicationVariant;
import org.gradle.api.Action;
import org.gradle.api.Plugin;
import org.gradle.api.Project;

public class DexGuardPlugin implements Plugin<Project> {
    @Override
    public void apply(Project project) {
        project.getPluginManager().withPlugin("com.android.application", android -> {
            ApplicationAndroidComponentsExtension components =
                    project.getExtensions().getByType(ApplicationAndroidComponentsExtension.class);
            components.onVariants(components.selector().all(), (Action<ApplicationVariant>) variant -> {
                String name = variant.getName().substring(0, 1).toUpperCase() + variant.getName().substring(1);
                project.getTasks().register("dexguardApk" + name);
                project.getTasks().register("dexguardAab" + name);
            });
        });
    }
}
