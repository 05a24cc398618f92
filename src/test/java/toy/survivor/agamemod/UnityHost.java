/*
 * Plays the game's side: launch builds MainActivity with Robolectric's full setup, and call
 * reaches the private UnityCallSDK(String, String) by reflection and returns its String answer.
 * run replays the file named by the calls property; without that property Paths.get receives null
 * and throws NullPointerException.
 */
package toy.survivor.agamemod;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start: Robolectric is the Android host and starts the launcher activity; this class does the game
 * scripts' part, handing each line of the file named by -Dcalls ("Name argument") to UnityCallSDK.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

	@Test
	public void run() throws Exception {
		MainActivity activity = launch();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (!line.isBlank()) {
				// Splits at the first space only, so "pay {...}" gives name pay and the whole JSON
				// as the argument, while a line without a space gets "".
				int space = line.indexOf(' ');
				call(activity, space < 0 ? line : line.substring(0, space), space < 0 ? "" : line.substring(space + 1));
			}
		}
	}

	/** Starts MainActivity as Android starts the launcher activity: create, start, resume. */
	static MainActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Calls the private UnityCallSDK as Unity does through JNI. */
	static String call(MainActivity activity, String name, String argument) throws Exception {
		Method method = MainActivity.class.getDeclaredMethod("UnityCallSDK", String.class, String.class);
		method.setAccessible(true);
		// An exception thrown inside UnityCallSDK arrives wrapped in InvocationTargetException.
		return (String) method.invoke(activity, name, argument);
	}
}
