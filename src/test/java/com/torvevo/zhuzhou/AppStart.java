package com.torvevo.zhuzhou;

import android.app.Activity;

import com.torvevo.zhuzhou.ui.basic.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StandInServer;

/**
 * The start: the server stand-in, then MainActivity as the launcher starts it; prints what the screen shows and
 * saves target/start.png. Run alone with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@BeforeClass
	public static void server() throws Exception {
		StandInServer.start();
	}

	@Test
	public void start() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screen.settle(2000);
		// a new install asks for the city first: the user picks 株洲
		Screen.click(main.getWindow().getDecorView(), "株洲");
		Screen.settle(3000);
		System.out.println("SCREEN: " + Screen.texts(main.getWindow().getDecorView()));
		System.out.println("SCREENSHOT: " + Screen.shot(main, "start").getAbsolutePath());
		System.out.println("SERVED: " + StandInServer.log);
	}
}
