package com.torrovo.lookbook;

import com.torrovo.lookbook.activity.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Job 1, the start: the README's start command runs this test and prints what the first screen shows. */
public class StartTest extends AppTestCase {
    @Test
    public void startShowsTheCategoriesHome() {
        skipGate();
        MainActivity activity = launch();
        waitForText(activity, "Wedding Dresses");
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        System.out.println("First screen: " + texts);
        assertTrue(texts.toString(), texts.contains("Bridesmaid Dresses"));
    }
}
