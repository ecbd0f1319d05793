package com.lantatia.android.guitarnotetrainer;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): launches the app as a phone in landscape does, opens the
 * screen that StartActivity starts, saves its picture as target/screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w820dp-h400dp-land")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner.newProcess();
        Activity screen = AppRunner.open(AppRunner.launch());
        AppRunner.savePicture(screen, "screen.png");
        List<String> texts = new ArrayList<>();
        AppRunner.collectTexts(screen.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (target/screen.png)");
        System.out.println(String.join(" | ", texts));
    }
}
