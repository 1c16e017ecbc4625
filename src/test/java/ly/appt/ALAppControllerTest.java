/*
 * Covers ALAppController's fixed answers, its installed-package checks through Robolectric's
 * shadow package manager, and the floor at zero on the infection and potion counts.
 */
package ly.appt;

import static org.junit.Assert.*;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ly.appt.blazar.Model;

/** What ALAppController answers for this package, ly.appt.baldify. */
@RunWith(RobolectricTestRunner.class)
public class ALAppControllerTest {

    @Test
    public void thisPackageIsBaldify() {
        assertEquals("Baldify", ALAppController.getAppName());
        assertEquals(1, ALAppController.getGenMode());
        assertArrayEquals(new String[] { "more_balds", "bald_sweat" }, ALAppController.getProductArray());
        assertNotNull(ALAppController.getLicenseCode());
    }

    @Test
    public void companionAppsAndMyAppFreeFollowInstalledPackages() {
        // Installing ly.appt.fatify is what turns index 0 to true.
        assertFalse(ALAppController.isAppInstalled(0));
        TestSupport.install("ly.appt.fatify");
        assertTrue(ALAppController.isAppInstalled(0));

        assertFalse(ALAppController.checkMyAppFree());
        TestSupport.install("myappfreesrl.com.myappfree");
        assertTrue(ALAppController.checkMyAppFree());
        // Redeeming sets both purchase flags, and afterwards checkMyAppFree answers false even
        // though the app is still installed.
        ALAppController.redeemMyAppFree();
        assertTrue(ALAppController.getSharedPreference().getBoolean("more_balds", false));
        assertTrue(ALAppController.getSharedPreference().getBoolean("purchased_more_bald", false));
        assertFalse(ALAppController.checkMyAppFree());
    }

    @Test
    public void infectionAndPotionCountsNeverGoBelowZero() {
        ALAppController.addNumberOfInfections(3);
        // 3 - 5 would give -2, but the count stops at 0; the -1 default means a missing key would
        // fail the check rather than pass it.
        ALAppController.addNumberOfInfections(-5);
        assertEquals(0, ALAppController.getSharedPreference().getInt("PREFERENCE_ZOMBIFY_INFECTION_NUM", -1));
        ALAppController.addNumberOfInfections(2);
        assertEquals(2, ALAppController.getSharedPreference().getInt("PREFERENCE_ZOMBIFY_INFECTION_NUM", -1));

        Model.addNumberOfPotions(10);
        Model.addNumberOfPotions(-4);
        assertEquals(6, Model.getNumberOfPotions());
        // 6 - 10 likewise ends at 0 rather than -4.
        Model.addNumberOfPotions(-10);
        assertEquals(0, Model.getNumberOfPotions());
    }
}
