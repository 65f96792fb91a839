/*
 * Drives the junk-clean screens end to end under Robolectric, against an external-storage fixture
 * rebuilt before each test. The fixture is an empty folder plus three junk files, and the files
 * are also listed in MediaStoreProvider. Each test reaches CleanActivity, lets CleanService scan
 * through scan, then reads the list rows by their visible text and the clean button's text.
 * Expected sizes are summed from the fixture files' lengths and compared as FormatUtils strings.
 * The tall-screen qualifier matters because row only searches rows that are laid out.
 */
package com.melnovio.superbooster.clean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.FormatUtils;
import com.melnovio.booster.master.AppTestCase;
import com.melnovio.booster.master.MainActivity;
import com.melnovio.superbooster.clean.R;
import com.melnovio.superbooster.clean.service.CleanService;
import com.melnovio.superbooster.clean.utils.ScanManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Stream;

// Tall enough that every row of the list is laid out.
@Config(qualifiers = "h1500dp")
public class CleanActivityTest extends AppTestCase {

    /**
     * Fixture files, reassigned before every test; tests check their lengths and whether they
     * still exist.
     */
    private File emptyFolder;
    private File thumbnail;
    private File apk;
    private File log;

    /**
     * Runs before each test and rebuilds the same fixture, overwriting files a previous test left
     * behind.
     */
    @Before
    public void storage() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        emptyFolder = new File(root, "Empty");
        emptyFolder.mkdirs();
        // Sizes of 3000, 50000 and 700 bytes are distinct, so each sum in the selection test shows
        // exactly which files were counted.
        thumbnail = write(new File(root, "DCIM/.Thumbnails/1.jpg"), 3000);
        apk = write(new File(root, "Download/old.apk"), 50000);
        log = write(new File(root, "logs/app.log"), 700);
        // FILES and UNSIZED are static and outlive a test, so they are emptied here; otherwise a
        // test would see the files or null sizes of the one before.
        MediaStoreProvider.FILES.clear();
        MediaStoreProvider.UNSIZED.clear();
        MediaStoreProvider.FILES.add(thumbnail);
        MediaStoreProvider.FILES.add(apk);
        MediaStoreProvider.FILES.add(log);
        // The authority "media" is the media store's, so the clean code's media queries and
        // deletes are answered by MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Every installed package reports its cache size, as the system does.
        PackageStats stats = new PackageStats(app.getPackageName());
        // ShadowPackageManager keeps package stats in a static map with no public setter, so
        // reflection is used to add a freshly constructed PackageStats entry for this app's
        // package.
        Map<String, PackageStats> sizes = ReflectionHelpers.getStaticField(ShadowPackageManager.class, "packageStatsMap");
        sizes.put(app.getPackageName(), stats);
    }

    /**
     * Creates missing parent folders and fills the file with size zero bytes, so file.length()
     * equals size.
     */
    private static File write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static RecyclerView list(CleanActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.list_view);
    }

    /**
     * Lets the scan run: the started CleanService is run as the system would, and the main looper
     * is idled until the list shows the groups.
     */
    private CleanActivity scan(CleanActivity activity) {
        // getNextStartedService removes the intent it returns, so each call sees a newer start;
        // the assertion proves the activity started CleanService.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CleanService.class.getName(), service.getComponent().getClassName());
        // Runs the service's start command with flags 0 and start id 1.
        Robolectric.buildService(CleanService.class, service).create().startCommand(0, 1);
        // Waits on the ScanManager singleton's state, then lets 4000 ms more pass before the list
        // is read.
        passUntil(() -> ScanManager.getInstance(app).scanState == ScanManager.SCAN_STATE_COMPLETE);
        pass(4000);
        return activity;
    }

    /**
     * Only laid-out children are searched; on a miss, the error shows every visible text.
     */
    private View row(CleanActivity activity, String text) {
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    @Test
    public void scanFindsTheJunkAndCleanDeletesIt() {
        MainActivity home = open(MainActivity.class);
        home.findViewById(com.melnovio.booster.master.R.id.junk_clean_entry).performClick();
        CleanActivity clean = next(home, CleanActivity.class);
        // Without the storage permission, CleanActivity first opens PermissionRequestActivity; the
        // grant is applied to the shadow and then reported to the activity by hand.
        PermissionRequestActivity request = next(clean, PermissionRequestActivity.class);
        request.findViewById(R.id.permission_request_btn).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(request).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        request.onRequestPermissionsResult(PermissionRequestActivity.SD_CARD_PERMISSION_REQUEST_CODE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        // After the grant, a fresh CleanActivity is opened, and that one runs the scan.
        clean = scan(next(request, CleanActivity.class));
        row(clean, "Ad Junk");
        row(clean, "Unused Packages");
        // The empty folder adds its own File.length, which for a directory is whatever the host
        // file system reports.
        long junk = thumbnail.length() + apk.length() + log.length() + emptyFolder.length();
        TextView button = (TextView) clean.findViewById(R.id.scan_progress_text);
        assertEquals("Clean Junk " + FormatUtils.formatBytesToString(junk), button.getText().toString());

        button.performClick();
        pass(7000);
        CleanResultActivity result = next(clean, CleanResultActivity.class);
        assertEquals(FormatUtils.formatBytesToString(junk),
                ((TextView) result.findViewById(R.id.clean_size)).getText().toString());
        // Cleaning must remove the files from disk and also delete their rows through the
        // provider, leaving FILES empty.
        assertFalse(thumbnail.exists() || apk.exists() || log.exists() || emptyFolder.exists());
        assertTrue(MediaStoreProvider.FILES.isEmpty());
    }

    @Test
    public void cleanDeletesOnlyTheCheckedPackagesAndCountsDownTheirSize() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        File big = new File(root, "Download/big.apk");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // setLength makes a sparse 3 GiB file without writing data: 3 × 1024³ = 3221225472
            // bytes, which is above Integer.MAX_VALUE (2147483647), so its size only fits in a
            // long.
            file.setLength(3L * 1024 * 1024 * 1024);
        }
        File unchecked = write(new File(root, "Download/new.apk"), 20000);
        // The name contains ".apk" but does not end with it, so it must not be listed among the
        // packages.
        File notAPackage = write(new File(root, "Download/notes.apk.txt"), 100);
        MediaStoreProvider.FILES.add(big);
        MediaStoreProvider.FILES.add(unchecked);
        MediaStoreProvider.FILES.add(notAPackage);
        CleanActivity clean = scannedWithPermission();
        row(clean, "Unused Packages").performClick();
        pass(500);
        assertFalse(texts(list(clean)).contains(notAPackage.getName()));
        // Unchecks only new.apk, so the clean should delete big.apk and old.apk but keep new.apk.
        click(row(clean, "new.apk"), R.id.primary_select_icon);

        clean.findViewById(R.id.scan_progress_text).performClick();
        // Waits until the unit label exists and is mostly opaque; with the 3 GiB file selected,
        // the unit shown is "GB".
        passUntil(() -> clean.findViewById(R.id.clear_unit) != null && clean.findViewById(R.id.clear_unit).getAlpha() > 0.5f);
        assertEquals("GB", ((TextView) clean.findViewById(R.id.clear_unit)).getText().toString());
        pass(7000);
        next(clean, CleanResultActivity.class);
        assertFalse(big.exists() || apk.exists());
        assertTrue(unchecked.exists() && notAPackage.exists());
    }

    @Test
    public void rowsWhoseSizeIsNotKnownYetStillFinishTheScan() {
        // These two files come back with a null size column, yet the groups must still appear.
        MediaStoreProvider.UNSIZED.add(log);
        MediaStoreProvider.UNSIZED.add(apk);
        CleanActivity clean = scannedWithPermission();
        row(clean, "Ad Junk");
        row(clean, "Unused Packages");
    }

    @Test
    public void cleaningWhenNothingWasFoundLetsTheNextVisitScanAgain() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        try (Stream<Path> paths = Files.walk(root.toPath())) {
            // Reverse path order puts children before their parents, so each folder is already
            // empty when it is deleted; the storage root itself is kept.
            paths.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(root.toPath())).forEach(path -> path.toFile().delete());
        }
        MediaStoreProvider.FILES.clear();
        CleanActivity clean = scannedWithPermission();
        TextView button = (TextView) clean.findViewById(R.id.scan_progress_text);
        assertEquals("Clean Junk 0B", button.getText().toString());
        button.performClick();
        pass(7000);
        next(clean, CleanResultActivity.class);

        // The first start intent was already taken by scan, so this one must come from the second
        // visit.
        open(CleanActivity.class);
        assertEquals(CleanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void leavingBeforeTheScanEndsStopsTheBriefTicker() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<CleanActivity> controller = Robolectric.buildActivity(CleanActivity.class).setup();
        // The activity's private "timer" field is read by reflection before the activity is
        // destroyed.
        Timer ticker = ReflectionHelpers.getField(controller.get(), "timer");
        controller.destroy();
        // A cancelled java.util.Timer throws IllegalStateException on schedule, so the throw shows
        // that destroy cancelled it.
        assertThrows(IllegalStateException.class, () -> ticker.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }

    private CleanActivity scannedWithPermission() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return scan(open(CleanActivity.class));
    }

    /**
     * Clicks one icon inside a row, then lets 500 ms pass so the list can update.
     */
    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        pass(500);
    }

    @Test
    public void rowsExpandAndCollapse() {
        CleanActivity clean = scannedWithPermission();
        // The levels are group, then app, then detail: Ad Junk holds Log Files, and Log Files
        // holds app.log.
        row(clean, "Ad Junk").performClick();
        pass(500);
        row(clean, "Log Files").performClick();
        pass(500);
        row(clean, "app.log");
        row(clean, "Log Files").performClick();
        pass(500);
        assertFalse(texts(list(clean)).contains("app.log"));
        // Collapsing the group hides its app rows as well as their details.
        row(clean, "Ad Junk").performClick();
        pass(500);
        assertFalse(texts(list(clean)).contains("Log Files"));
    }

    @Test
    public void selectionCascadesAndTheSelectedSizeFollows() {
        CleanActivity clean = scannedWithPermission();
        TextView button = (TextView) clean.findViewById(R.id.scan_progress_text);
        // Ad Junk holds the thumbnail (3000), the log (700) and the empty folder; the package apk
        // (50000) belongs to Unused Packages.
        long adJunk = thumbnail.length() + log.length() + emptyFolder.length();
        row(clean, "Ad Junk").performClick();
        pass(500);
        row(clean, "Log Files").performClick();
        pass(500);

        // A detail cleared: its app holds nothing selected, its group only a part.
        click(row(clean, "app.log"), R.id.secondary_select_icon);
        // Unchecking the 700-byte log leaves 3000 + folder + 50000.
        assertEquals("Clean Junk " + FormatUtils.formatBytesToString(adJunk - log.length() + apk.length()),
                button.getText().toString());
        click(row(clean, "Thumbnails"), R.id.primary_select_icon);
        // Unchecking Thumbnails removes its 3000 bytes, leaving folder + 50000.
        assertEquals("Clean Junk " + FormatUtils.formatBytesToString(emptyFolder.length() + apk.length()),
                button.getText().toString());

        // The part-selected group is cleared whole, then the other group too: nothing to clean.
        click(row(clean, "Ad Junk"), R.id.select_icon);
        // A group that is only partly selected is cleared whole by its icon, leaving just the
        // 50000-byte apk.
        assertEquals("Clean Junk " + FormatUtils.formatBytesToString(apk.length()), button.getText().toString());
        click(row(clean, "Unused Packages"), R.id.select_icon);
        assertEquals("Clean Junk 0B", button.getText().toString());
        // With nothing selected, the total is 0B and the button is disabled.
        assertFalse(button.isEnabled());

        // Selecting the group selects its apps and their details again.
        click(row(clean, "Ad Junk"), R.id.select_icon);
        assertTrue(button.isEnabled());
        // Reselecting the group brings back every app and detail under it, restoring the full Ad
        // Junk sum.
        assertEquals("Clean Junk " + FormatUtils.formatBytesToString(adJunk), button.getText().toString());
        click(row(clean, "app.log"), R.id.secondary_select_icon);
        assertEquals("Clean Junk " + FormatUtils.formatBytesToString(adJunk - log.length()),
                button.getText().toString());
    }
}
