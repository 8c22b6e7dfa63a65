/*
 * Checks the start screen under Robolectric. Its share button opens a chooser that wraps a text
 * share of the app's store link, and its quick blur button starts the editor activity and finishes
 * the start screen. On its first start it pins exactly one shortcut to the editor, and it does not
 * ask again on a later start. Each test builds the activity fresh with setup(), which takes it
 * through create, start and resume, so any shortcut request made on start has already happened
 * when the assertions run.
 */
package com.galvedor.hanuman.blur.image.plus.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutManager;

import com.cyprus.ghana.blur.image.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowShortcutManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MajorActivityTest {
    @Test
    public void buttonsOpenTheEditorAndShareTheStoreLink() {
        MajorActivity major = Robolectric.buildActivity(MajorActivity.class).setup().get();
        major.findViewById(R.id.share).performClick();
        // getNextStartedActivity hands back recorded starts oldest first, so the chooser has to be
        // read before the quick blur click records its own start.
        Intent chooser = shadowOf(major).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent under EXTRA_INTENT, and the text checked is
        // exactly the store link.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.cyprus.ghana.blur.image.plus", share.getStringExtra(Intent.EXTRA_TEXT));

        major.findViewById(R.id.quick_blur).performClick();
        assertEquals(SpeedyFuzzyActivity.class.getName(), shadowOf(major).getNextStartedActivity().getComponent().getClassName());
        assertTrue(major.isFinishing());
    }

    @Test
    public void firstStartAsksOnceForTheEditorShortcut() {
        ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        Robolectric.buildActivity(MajorActivity.class).setup();
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        assertEquals(SpeedyFuzzyActivity.class.getName(), shortcuts.getPinnedShortcuts().get(0).getIntent().getComponent().getClassName());
        // Android takes a shortcut only for one of the app's launcher activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ComponentName> launcherActivities = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            launcherActivities.add(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        // The shortcut's target activity has to be one of the components this package resolves for
        // ACTION_MAIN with CATEGORY_LAUNCHER.
        assertTrue(launcherActivities.contains(shortcuts.getPinnedShortcuts().get(0).getActivity()));
        // Resetting the shadow clears the recorded shortcuts. If the second start asked again, one
        // shortcut would be pinned after it, so the count of zero shows that the activity
        // remembers the first request somewhere other than the shortcut manager.
        ShadowShortcutManager.reset();
        Robolectric.buildActivity(MajorActivity.class).setup();
        assertEquals(0, shortcuts.getPinnedShortcuts().size() + shortcuts.getDynamicShortcuts().size());
    }
}
