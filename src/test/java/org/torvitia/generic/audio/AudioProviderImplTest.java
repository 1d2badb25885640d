/*
 * Creates two tape files in a temporary folder and registers that folder as a root of the
 * AudioSermonFinder singleton and as a Robolectric external directory. It then asks
 * AudioProviderImpl for files by language and id. The all-files app op is switched through the
 * shadow AppOpsManager, first to ignored and then to allowed, with a lookup under each mode.
 * Results are checked with the exists extension from AudioSermonFileExtensions rather than by
 * comparing with null.
 */
package org.torvitia.generic.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.torvitia.generic.VgrApp;
import org.torvitia.generic.audio.finders.AudioSermonFinder;
import org.torvitia.generic.data.audio.AudioSermonFile;

/** Tapes on the device are found by language and product id, CAB ids in any form, only with all-files access. */
@RunWith(RobolectricTestRunner.class)
@Config(application = VgrApp.class)
public class AudioProviderImplTest {

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE op for this app's uid and package to the given mode.
     */
    private static void allFilesAccess(Context context, int mode) {
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.getApplicationInfo().uid, context.getPackageName(), mode);
    }

    @Test
    public void findsInstalledTapesOnlyWithAllFilesAccess() throws Exception {
        File root = Files.createTempDirectory("MessageM4A").toFile();
        // The name carries the SPN prefix, product id 47-0412 and v2, which the test expects to
        // read back as version 2.
        assertTrue(new File(root, "SPN47-0412 v2 Faith Is The Substance VGR.m4a").createNewFile());
        assertTrue(new File(root, "CAB-12 Questions And Answers VGR.m4a").createNewFile());
        AudioSermonFinder.getInstance().addRoot(root);
        AudioProviderImpl provider = new AudioProviderImpl();
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir(root.getPath());

        // Without all-files access only MediaStore URIs could be read, and there are none here.
        allFilesAccess(context, AppOpsManager.MODE_IGNORED);
        assertFalse(AudioSermonFileExtensionsKt.exists(provider.getAudioFilePath("spn", "47-0412")));

        allFilesAccess(context, AppOpsManager.MODE_ALLOWED);
        AudioSermonFile spanish = provider.getAudioFilePath("spn", "47-0412");
        assertTrue(AudioSermonFileExtensionsKt.exists(spanish));
        assertEquals(2, spanish.getVersion());
        assertTrue(spanish.getPath().endsWith("SPN47-0412 v2 Faith Is The Substance VGR.m4a"));
        // The CAB id is given in lower case, with a space in place of the dash and a title word
        // after it, and must still match the file named CAB-12 Questions And Answers.
        AudioSermonFile cab = provider.getAudioFilePath("spn", "cab 12 questions");
        assertTrue(cab.getPath().endsWith("CAB-12 Questions And Answers VGR.m4a"));
        // The same id under eng finds nothing, because the only file with that id has the SPN
        // prefix.
        assertFalse(AudioSermonFileExtensionsKt.exists(provider.getAudioFilePath("eng", "47-0412")));
    }
}
