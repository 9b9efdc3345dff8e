package com.prilemex.mainapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: Robolectric runs MainApplication.onCreate, then MainActivity is started and the
 * calls file named by -Dcalls is played; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        new CallsPlayer(System.out::println).play(Files.readAllLines(Paths.get(System.getProperty("calls"))));
    }
}
