package com.galrenex.town.mybaby.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galrenex.town.mybaby.activity.SplashScreenMain;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stand-in for the device that hosts the app: starts the business server's stand-in, launches the
 * launcher SplashScreenMain on Robolectric, and prints the screen that the app lands on. Run it
 * through JUnitCore, as the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void launch() throws Exception {
        BusinessServer server = BusinessServer.startAsProxy();
        Robolectric.buildActivity(SplashScreenMain.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenMain.SPLASH_DISPLAY_LENGTH));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("\n=== The app shows " + screen.getClass().getSimpleName() + " ===");
        print(screen.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
