package com.melnovio.booster.master;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnovio.boost.clean.commonutils.SharedPreferenceUtil;
import com.melnovio.boost.clean.commonutils.TemptureUtil;
import com.melnovio.superbooster.battery.utils.BatteryManager;
import com.melnovio.superbooster.boost.activity.RamManager;
import com.melnovio.superbooster.clean.utils.ScanManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts each test from a fresh app: the process-wide singletons are dropped, and frames run only
 * as the test lets time pass, since some screens animate without end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;

    @Before
    public void freshApp() {
        app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(SharedPreferenceUtil.class, "sp", null);
        ReflectionHelpers.setStaticField(ScanManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(RamManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(TemptureUtil.class, "sInstance", null);
        ReflectionHelpers.setStaticField(BatteryManager.class, "mInstance", null);
    }

    /**
     * Lets time pass on the main thread in small steps, giving the app's worker threads real time
     * to post their results.
     */
    protected static void pass(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(20, end - SystemClock.uptimeMillis())));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass until the app's threads bring the screen to the given state, for at most ten
     * seconds of real time.
     */
    protected static void passUntil(BooleanSupplier state) {
        long end = System.currentTimeMillis() + 10000;
        while (!state.getAsBoolean() && System.currentTimeMillis() < end) {
            pass(50);
        }
        if (!state.getAsBoolean()) {
            throw new AssertionError("the app did not get there in time");
        }
    }

    /**
     * Robolectric has no storage figures of its own: those of this machine's disk stand in.
     */
    protected static void registerMachineStorage() {
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Opens the screen that the activity last started, as the system would.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + screen.getName() + ", started " + intent);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
