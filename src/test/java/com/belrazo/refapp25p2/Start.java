/*
 * Interactive driver for the app: main runs the single run method as a JUnit test so the
 * Robolectric runner supplies the Android environment, prints any failure traces and exits 0 or 1.
 * run builds the activity and maps each standard-input command to typing and clicks on its real
 * views. After each command it prints the screen through show. The click, type, text and imageName
 * helpers are also used by RefApp25p2Test.
 */
package com.belrazo.refapp25p2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Starts RefApp25p2 as the launcher does, with Robolectric hosting it in place of a device, and works
 * its real controls from lines on standard input: next, prev, goto N, search TEXT, yes, no, resume, quit.
 * After the start and after each line it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	public static void main(String[] args)
	{
		// Request.method runs only "run" under the class's RunWith runner; calling run() directly
		// would leave it outside the Robolectric sandbox.
		Result result = new JUnitCore().run(Request.method(Start.class, "run"));
		for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws IOException
	{
		ActivityController<RefApp25p2> controller = Robolectric.buildActivity(RefApp25p2.class).setup();
		RefApp25p2 app = controller.get();
		show(app);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		// The loop ends at end of input or at a line that reads "quit" after trimming.
		while ((line = in.readLine()) != null && !line.trim().equals("quit"))
		{
			// Splits at the first space only, so "search new york" keeps "new york" as the search
			// text; rest is empty when no argument follows.
			String[] words = line.trim().split(" ", 2);
			String rest = words.length > 1 ? words[1] : "";
			switch (words[0])
			{
				case "next":	click(app, R.id.NextButton);	break;
				case "prev":	click(app, R.id.PrevButton);	break;
				case "goto":	type(app, R.id.GoToText, rest);		click(app, R.id.GoToButton);	break;
				case "search":	type(app, R.id.SearchText, rest);	click(app, R.id.SearchButton);	break;
				case "yes":		click(app, R.id.Yes);			break;
				case "no":		click(app, R.id.No);			break;
				case "resume":	controller.pause().resume();	break;
				// Any unknown word, including an empty line, prints the help text; continue skips
				// show, so the screen is not reprinted.
				default:
					System.out.println("Commands: next, prev, goto N, search TEXT, yes, no, resume, quit");
					continue;
			}
			show(app);
		}
	}

	static void click(RefApp25p2 app, int id)
	{
		// performClick runs the view's click listener just as a tap would.
		app.findViewById(id).performClick();
	}

	static void type(RefApp25p2 app, int id, String text)
	{
		((TextView) app.findViewById(id)).setText(text);
	}

	static String text(RefApp25p2 app, int id)
	{
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	/** The name of the drawable that the card's image view shows. */
	static String imageName(RefApp25p2 app)
	{
		Drawable image = ((ImageView) app.findViewById(R.id.ThirdData)).getDrawable();
		// The shadow records which resource id a drawable was made from. A missing drawable, or
		// one with no recorded id, gives 0.
		int res = image == null ? 0 : Shadows.shadowOf(image).getCreatedFromResId();
		// Turns the id back into its resource name, such as "img1", or "(none)" when it is 0.
		return res == 0 ? "(none)" : app.getResources().getResourceEntryName(res);
	}

	private static void show(RefApp25p2 app)
	{
		System.out.println("Title:  " + text(app, R.id.TopLabel));
		System.out.println("Card:   " + text(app, R.id.FirstData));
		System.out.println("Answer: " + text(app, R.id.SecondData));
		System.out.println("Image:  " + imageName(app));
		System.out.println("Page:   " + text(app, R.id.GoToText));
		System.out.println();
	}
}
