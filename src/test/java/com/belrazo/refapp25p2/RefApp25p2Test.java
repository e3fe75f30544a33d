/*
 * Robolectric tests that build the activity through its full startup and drive its real views
 * through Start's static helpers: they type into boxes, press buttons and read back the card
 * label, answer, image and page box. Each test begins with a fresh activity from open(), which
 * runs before every test. The resume test destroys that activity and calls open() again to check
 * that the shown card survives a rebuild. BlankRowApp swaps the data file for a three-row one in
 * memory so a short row can be tested.
 */
package com.belrazo.refapp25p2;

import static com.belrazo.refapp25p2.Start.click;
import static com.belrazo.refapp25p2.Start.imageName;
import static com.belrazo.refapp25p2.Start.text;
import static com.belrazo.refapp25p2.Start.type;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** Each job of the app, through the activity as the launcher starts it: real buttons, boxes and views. */
@RunWith(RobolectricTestRunner.class)
public class RefApp25p2Test
{
	/**
	 * The controller is kept so tests can drive lifecycle steps such as pause, resume and destroy;
	 * app is the live activity those steps act on.
	 */
	private ActivityController<RefApp25p2> controller;
	private RefApp25p2 app;

	@Before
	public void open()
	{
		// setup() carries the activity through create, start and resume, so its views are laid out
		// and filled before any assertion.
		controller = Robolectric.buildActivity(RefApp25p2.class).setup();
		app = controller.get();
	}

	/** The app reading a data file whose second row is blank. */
	public static class BlankRowApp extends RefApp25p2
	{
		@Override
		protected void attachBaseContext(Context base)
		{
			// The wrapper hands the app a Resources whose openRawResource returns the same three
			// lines for any id, the middle one empty, so the app sees three rows.
			super.attachBaseContext(new ContextWrapper(base)
			{
				// Built from the base context's assets, metrics and configuration, so layouts,
				// strings and drawables still load from the same assets and only raw streams
				// differ.
				final Resources resources = new Resources(base.getAssets(), base.getResources().getDisplayMetrics(),
						base.getResources().getConfiguration())
				{
					@Override
					public InputStream openRawResource(int id)
					{
						return new ByteArrayInputStream("France~Paris~img1\n\nJapan~Tokyo~img2\n".getBytes());
					}
				};

				@Override
				public Resources getResources()
				{
					return resources;
				}
			});
		}
	}

	/**
	 * Sets the page box and presses the button, in the same order a user would.
	 */
	private void goTo(String page)
	{
		type(app, R.id.GoToText, page);
		click(app, R.id.GoToButton);
	}

	@Test
	public void opensOnFirstCardWithTitleAnswerAndImage()
	{
		assertEquals("World Capitals", text(app, R.id.TopLabel));
		// The label is fixed exactly: a leading space, the index, " of ", the count, " .  ", then
		// the question.
		assertEquals(" 1 of 6 .  France", text(app, R.id.FirstData));
		assertEquals("Paris", text(app, R.id.SecondData));
		assertEquals("img1", imageName(app));
		assertEquals("1", text(app, R.id.GoToText));
	}

	@Test
	public void nextShowsFollowingCardAndWrapsFromLast()
	{
		click(app, R.id.NextButton);
		assertEquals(" 2 of 6 .  Japan", text(app, R.id.FirstData));
		assertEquals("img2", imageName(app));
		// From card 2, five more presses step through 3, 4, 5 and 6 and back to 1, which checks
		// the wrap from last to first.
		for (int i = 0; i < 5; i++) click(app, R.id.NextButton);
		assertEquals(" 1 of 6 .  France", text(app, R.id.FirstData));
	}

	@Test
	public void prevWrapsFromFirstToLast()
	{
		// Going back from card 1 lands on card 6, and the page box follows the shown card.
		click(app, R.id.PrevButton);
		assertEquals(" 6 of 6 .  Portugal", text(app, R.id.FirstData));
		assertEquals("6", text(app, R.id.GoToText));
		click(app, R.id.PrevButton);
		assertEquals(" 5 of 6 .  Canada", text(app, R.id.FirstData));
	}

	@Test
	public void goToShowsTypedCardFirstPastEndAndInvalidForZeroOrWord()
	{
		goTo("3");
		assertEquals(" 3 of 6 .  Colombia", text(app, R.id.FirstData));
		assertEquals("Bogot\u00e1", text(app, R.id.SecondData));			// the data file is Latin-1
		// Nine is past the last page of six and gives card 1. Zero and a non-number both give the
		// invalid message with 0.
		goTo("9");
		assertEquals(" 1 of 6 .  France", text(app, R.id.FirstData));
		goTo("0");
		assertEquals("Invalid page # : 0", text(app, R.id.FirstData));
		assertEquals("", text(app, R.id.SecondData));
		goTo("abc");
		assertEquals("Invalid page # : 0", text(app, R.id.FirstData));
	}

	@Test
	public void goToLastCardByNumberShowsLastCard()
	{
		goTo("6");
		assertEquals(" 6 of 6 .  Portugal", text(app, R.id.FirstData));
	}

	@Test
	public void rowWithFewerThanThreeFieldsIsIncomplete()
	{
		// Only app is replaced; controller still holds the default activity built in open().
		app = Robolectric.buildActivity(BlankRowApp.class).setup().get();
		assertEquals(" 1 of 3 .  France", text(app, R.id.FirstData));
		click(app, R.id.NextButton);
		// The blank row still counts as page 2 of 3. Its message shows two spaces before the
		// number and leaves the answer empty.
		assertEquals("Incomplete data for page # :  2", text(app, R.id.FirstData));
		assertEquals("", text(app, R.id.SecondData));
		click(app, R.id.NextButton);
		assertEquals(" 3 of 3 .  Japan", text(app, R.id.FirstData));
	}

	@Test
	public void getDrawableGivesIdOfShownImage()
	{
		ImageView image = (ImageView) app.findViewById(R.id.ThirdData);
		// getDrawable is expected to return the same resource id that the image view's drawable
		// was created from.
		assertEquals(Shadows.shadowOf(image.getDrawable()).getCreatedFromResId(), RefApp25p2.getDrawable(app, "img1"));
	}

	@Test
	public void searchKeepsMatchingCardsInAnyCaseRenumbered()
	{
		// Search is started from card 2, yet the results begin at 1 of 2; both matches are
		// renumbered whatever the case of the typed text.
		click(app, R.id.NextButton);
		type(app, R.id.SearchText, "CA");
		click(app, R.id.SearchButton);
		assertEquals(" 1 of 2 .  Australia", text(app, R.id.FirstData));
		assertEquals("Canberra\n(not Sydney)", text(app, R.id.SecondData));
		assertEquals("1", text(app, R.id.GoToText));
		click(app, R.id.NextButton);
		assertEquals(" 2 of 2 .  Canada", text(app, R.id.FirstData));

		type(app, R.id.SearchText, "zzz");
		click(app, R.id.SearchButton);
		assertEquals("No search results found.", text(app, R.id.FirstData));

		// An empty search brings back all six cards.
		type(app, R.id.SearchText, "");
		click(app, R.id.SearchButton);
		assertEquals(" 1 of 6 .  France", text(app, R.id.FirstData));
	}

	@Test
	public void answerShowsOnlyWhileYesIsChecked()
	{
		// After No, the answer stays hidden across Next until Yes shows it again.
		click(app, R.id.No);
		assertEquals("", text(app, R.id.SecondData));
		click(app, R.id.NextButton);
		assertEquals("", text(app, R.id.SecondData));
		click(app, R.id.Yes);
		assertEquals("Tokyo", text(app, R.id.SecondData));
	}

	@Test
	public void comesBackToLastCardAfterResumeAndReopen()
	{
		goTo("4");
		// A pause and resume keeps card 4. The full teardown followed by a new activity also shows
		// card 4, so the position outlives the instance.
		controller.pause().resume();
		assertEquals(" 4 of 6 .  Australia", text(app, R.id.FirstData));
		assertEquals("4", text(app, R.id.GoToText));

		controller.pause().stop().destroy();
		open();
		assertEquals(" 4 of 6 .  Australia", text(app, R.id.FirstData));
	}
}
