package com.galvedor.hanuman.blur.image.plus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvedor.hanuman.blur.image.plus.clue.MajorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric does the host's part (it creates, starts and resumes the launcher
 * screen), and this prints what the screen shows. Run it with mvn -B -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MajorActivity activity = Robolectric.buildActivity(MajorActivity.class).setup().get();
        System.out.println("Title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof Button) {
            System.out.println("Button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
