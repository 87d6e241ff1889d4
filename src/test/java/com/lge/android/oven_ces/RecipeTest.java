/*
 * Covers recipe browsing, search, favourites and the shopping cart as a guest. The static helpers
 * tap, zoomButton, pref, frequency and addAllToCart are shared with ControlTest. Cart and
 * favourite state live in preference lists read back through PrefManager, while frequency and
 * purchase counts live in DbManager tables, and tests seed the lists before opening a screen. Cart
 * entries are lines of "code|item": "1" is Roast Beef's code, "10001" a reference recipe's, and
 * "Others" marks a loose item.
 */
package com.lge.android.oven_ces;

import static com.lge.android.oven_ces.AccountTest.await;
import static com.lge.android.oven_ces.AccountTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.database.Cursor;
import android.graphics.Paint;
import com.lge.android.oven_ces.activity.CartAct;
import com.lge.android.oven_ces.activity.CartAddAct;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import com.lge.android.oven_ces.activity.SearchFavoriteAct;
import com.lge.android.oven_ces.data.DbManager;
import com.lge.android.oven_ces.data.PrefManager;
import com.lge.android.oven_ces.refrecipe.RecipeIngredientActivity;
import com.lge.android.oven_ces.refrecipe.RefDetailAct;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import android.widget.ListView;
import android.widget.TextView;
import com.lge.android.oven_ces.util.ZoomInDialog;
import com.lge.android.oven_ces.util.ImageDownloader;
import org.robolectric.shadows.ShadowDialog;

import com.lge.android.oven_ces.activity.DetailAct;
import com.lge.android.oven_ces.activity.MainTapAct;
import com.lge.android.oven_ces.activity.RecipesAct;
import com.lge.android.oven_ces.activity.SearchThemeAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The recipe and shopping-list jobs, as a guest, on the recipe database. */
@RunWith(RobolectricTestRunner.class)
public class RecipeTest {
	/**
	 * The guest main screen from which recipes and the cart are opened.
	 */
	private Activity main;

	/**
	 * Each test enters as a guest, so no login request is involved.
	 */
	@Before
	public void browseAsGuest() throws Exception {
		Activity login = Start.launchWithStandIns();
		Start.press(login.findViewById(R.id.btn_guest));
		main = Robolectric.buildActivity(MainTapAct.class, nextStarted()).setup().get();
	}

	/** Lays the list out and taps its row at pos. */
	static View tap(ListView list, int pos) {
		// populateItems lays the rows out so getChildAt works. pos is used both as the child index
		// and as the adapter position, so it holds only while the first row is the first child.
		shadowOf(list).populateItems();
		View row = list.getChildAt(pos);
		// Goes through the list's item-click listener as a real tap would, then idles the looper
		// so posted follow-up work runs.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		ShadowLooper.idleMainLooper();
		return row;
	}

	/** The step picture's zoom button, which carries the picture's address as its tag. */
	static View zoomButton(View root, String picture) {
		// Returns null when no visible button carries the address, for instance before the
		// picture's row is shown.
		for (View v : Start.visibleViews(root)) if (v instanceof android.widget.Button && picture.equals(v.getTag())) return v;
		return null;
	}

	/** Opens RecipesAct's button i: 0 the favourites, 1 to 5 a theme. */
	Activity openRecipes(int button) throws InterruptedException {
		Start.press(main.findViewById(R.id.Bt_RecipesAct));
		Activity recipes = Robolectric.buildActivity(RecipesAct.class, nextStarted()).setup().get();
		// The int is used directly as a view id: 0 opens favourites (SearchFavoriteAct) and 1 to 5
		// open theme screens (SearchThemeAct). Start.activityClass picks the class to build from
		// the Intent.
		Start.press(recipes.findViewById(button));
		Intent next = nextStarted();
		return Robolectric.buildActivity(Start.activityClass(next), next).setup().get();
	}

	/** Browses theme 1 (main ingredient), category 0 (beef), and opens its recipe, Roast Beef. */
	ActivityController<DetailAct> openRoastBeefController() throws InterruptedException {
		Activity search = openRecipes(1);
		assertTrue(search instanceof SearchThemeAct);
		tap(search.findViewById(R.id.submenu), 0);
		ListView result = search.findViewById(R.id.Lv_result);
		shadowOf(result).populateItems();
		// Exactly one beef recipe is expected before tapping row 0.
		assertEquals(1, result.getCount());
		tap(result, 0);
		Intent next = nextStarted();
		assertEquals(DetailAct.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(DetailAct.class, next).setup();
	}

	Activity openRoastBeef() throws InterruptedException {
		return openRoastBeefController().get();
	}

	static String pref(String key) {
		// Reads a stored list by key. The favourites test expects null once the last entry is
		// deleted.
		return PrefManager.getPreferenceList(RuntimeEnvironment.getApplication(), key);
	}

	static int frequency(String name) {
		// Scans every frequency row, with name in column 0 and count in column 1. It returns 0
		// when the name is missing, and if a name repeats, the last row wins.
		DbManager db = new DbManager(RuntimeEnvironment.getApplication());
		Cursor c = db.getFrequencyData();
		int n = 0;
		while (c.moveToNext()) if (c.getString(0).equals(name)) n = c.getInt(1);
		c.close();
		db.close();
		return n;
	}

	/** Presses the ingredient list's select-all button, then its add-to-cart button. */
	static void addAllToCart(Activity screen) {
		Button all = screen.findViewById(R.id.Btn_selectAll);
		// A label of clear_all means every box is still ticked from an earlier add. One press
		// clears them first, so the press after it selects everything rather than clearing it.
		if (all.getText().toString().equals(screen.getString(R.string.clear_all))) Start.press(all); // the label kept from the last add
		Start.press(all);
		Start.press(screen.findViewById(R.id.Iv_addcart));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void browsingAThemeOpensARecipeWithItsStepsPicturesAndZoom() throws Exception {
		Activity detail = openRoastBeef();
		String texts = Start.visibleTexts(detail.getWindow().getDecorView());
		assertTrue(texts.contains("Roast Beef"));
		assertTrue(texts.contains("4 carrots"));
		assertTrue(texts.contains("2. Roast at 350 F for 60 minutes."));

		String picture = "http://oven-images.example/images/US_Range/roast_beef_1.jpg";
		// The zoom button is pressed only once the picture is in ImageDownloader's cache.
		assertTrue(await(() -> ImageDownloader.mImageCache.get(picture) != null));
		Start.press(zoomButton(detail.getWindow().getDecorView(), picture));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ZoomInDialog);
	}

	@Test
	public void searchingByNameListsOvenAndReferenceRecipesOrSaysNoResult() throws Exception {
		Activity search = openRecipes(1);
		AutoCompleteTextView field = search.findViewById(R.id.Ac_SearchEdit);
		field.setText("Roast");
		ShadowLooper.idleMainLooper();
		ListView result = search.findViewById(R.id.Lv_result);
		assertEquals(4, result.getCount()); // Roast Beef, Roasted Vegetables, Pot Roast Dinner, Herb Roast Chicken
		field.setText("Lasagne");
		ShadowLooper.idleMainLooper();
		// A name with no match must replace the subtitle with recipe_no_result.
		assertEquals(search.getString(R.string.recipe_no_result), ((TextView) search.findViewById(R.id.TestSubTitle)).getText().toString());

		Activity favourites = openRecipes(0);
		((AutoCompleteTextView) favourites.findViewById(R.id.Ac_SearchEdit)).setText("Bread");
		ShadowLooper.idleMainLooper();
		// Searching in favourites must list only the favourites that match.
		assertEquals(1, ((ListView) favourites.findViewById(R.id.Lv_result)).getCount()); // Banana Bread
	}

	@Test
	public void anOvenRecipesIngredientsGoToTheCartAndCountInFrequency() throws Exception {
		// Seeded so the test can check that adding recipe items keeps entries already in the cart.
		PrefManager.setPreferenceList(main, "cart", "Others|milk");
		Activity detail = openRoastBeef();
		Start.press(detail.findViewById(R.id.add_to_shoppinglist));
		tap(detail.findViewById(R.id.Lv_material), 2); // 4 carrots
		Start.press(detail.findViewById(R.id.Iv_addcart));
		// Frequency keys use "Others|" even for items the cart stores under the recipe code, as
		// the beef assertions below show.
		assertEquals(1, frequency("Others|4 carrots"));

		// A new item before a counted one: each keeps its own name and count.
		Start.press(detail.findViewById(R.id.add_to_shoppinglist));
		addAllToCart(detail);
		// Selecting all adds beef under code 1. Carrots, already counted once, go to 2, and beef
		// starts at 1.
		assertTrue(pref("cart").contains("1|2 lb beef roast"));
		assertTrue(pref("cart").contains("Others|milk"));
		assertEquals(1, frequency("Others|2 lb beef roast"));
		assertEquals(2, frequency("Others|4 carrots"));
	}

	@Test
	public void aReferenceRecipeAndItsIngredientsGoToTheCart() throws Exception {
		PrefManager.setPreferenceList(main, "cart", "Others|milk");
		// Button 5 is the reference-recipe theme, whose detail screen is RefDetailAct instead of
		// DetailAct.
		Activity search = openRecipes(5);
		tap(search.findViewById(R.id.submenu), 0); // Dinner
		tap(search.findViewById(R.id.Lv_result), 0);
		Intent next = nextStarted();
		assertEquals(RefDetailAct.class.getName(), next.getComponent().getClassName());
		Activity ref = Robolectric.buildActivity(RefDetailAct.class, next).setup().get();
		String texts = Start.visibleTexts(ref.getWindow().getDecorView());
		assertTrue(texts.contains("Pot Roast Dinner"));
		assertTrue(texts.contains("- 3 lb chuck roast"));
		// Waits for the recipe's main picture, which is looked up under the recipe's name with its
		// spaces encoded.
		assertTrue(await(() -> ImageDownloader.mImageCache.get("http://recipes.example/images/Recipe_img_us2/recipe/main/Pot%20Roast%20Dinner.png") != null));

		Start.press(ref.findViewById(R.id.ingredient_check));
		next = nextStarted();
		assertEquals(RecipeIngredientActivity.class.getName(), next.getComponent().getClassName());
		Activity ingredients = Robolectric.buildActivity(RecipeIngredientActivity.class, next).setup().get();
		addAllToCart(ingredients);
		// Reference items are stored under code 10001 and keep the ingredient's leading space. The
		// first argument is the failure message, so a mismatch shows the whole cart.
		assertTrue(pref("cart"), pref("cart").contains("10001| 3 lb chuck roast"));
		assertTrue(pref("cart").contains("Others|milk"));
	}

	@Test
	public void aRecipesFavouriteIsTestedByWholeCodes() throws Exception {
		// Seeds code "10002", which contains the digit 1. If favourites were tested by substring,
		// Roast Beef (code 1) would already count as a favourite.
		PrefManager.setPreferenceList(main, "favorite", "10002");
		ActivityController<DetailAct> detail = openRoastBeefController(); // code 1
		// Pausing and resuming without a press must leave the list exactly "10002".
		detail.pause().resume();
		assertEquals("10002", pref("favorite"));
		Start.press(detail.get().findViewById(R.id.btn_favorite));
		detail.pause();
		// After pressing favourite and pausing, the list must read "10002,1", so the new code is
		// added after the seeded one.
		assertEquals("10002,1", pref("favorite"));
	}

	@Test
	public void favouritesAreAddedFromADetailOrAListAndRemovedInTheirList() throws Exception {
		ActivityController<DetailAct> detail = openRoastBeefController();
		Start.press(detail.get().findViewById(R.id.btn_favorite));
		detail.pause();
		// A single favourite is stored as "1" with no separator.
		assertEquals("1", pref("favorite"));

		Activity favourites = openRecipes(0);
		assertTrue(favourites instanceof SearchFavoriteAct);
		assertTrue(Start.visibleTexts(favourites.getWindow().getDecorView()).contains("Roast Beef"));
		ListView listed = favourites.findViewById(R.id.Lv_result);
		shadowOf(listed).populateItems();
		// Ticks the first row's box, idles so the adapter notes it, then deletes. The list key
		// must then read as null.
		Start.press(listed.getChildAt(0).findViewById(R.id.CheckBox_Layout));
		ShadowLooper.idleMainLooper();
		Start.press(favourites.findViewById(R.id.BtnAddFavoriteDelete));
		assertEquals(null, pref("favorite"));

		Activity search = openRecipes(1);
		tap(search.findViewById(R.id.submenu), 0); // beef
		ListView result = search.findViewById(R.id.Lv_result);
		shadowOf(result).populateItems();
		// In a theme list the same button adds the ticked recipe back as "1".
		Start.press(result.getChildAt(0).findViewById(R.id.CheckBox_Layout));
		ShadowLooper.idleMainLooper();
		Start.press(search.findViewById(R.id.BtnAddFavoriteDelete));
		assertEquals("1", pref("favorite"));
	}

	static int purchase(String name) {
		DbManager db = new DbManager(RuntimeEnvironment.getApplication());
		Cursor c = db.getGroceryData();
		// Starts at -1, unlike frequency's 0, so a missing row is told apart from a stored count
		// of 0.
		int n = -1;
		while (c.moveToNext()) if (c.getString(0).equals(name)) n = c.getInt(1);
		c.close();
		db.close();
		return n;
	}

	ActivityController<CartAct> openCart() throws InterruptedException {
		Start.press(main.findViewById(R.id.Bt_ShoppingListAct));
		return Robolectric.buildActivity(CartAct.class, nextStarted()).setup();
	}

	/** The position of the cart row that shows the item name. */
	static int row(ListView list, String name) {
		// Counts only laid-out rows whose name view is shown. It returns -1 when no shown row
		// holds the name.
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = list.getChildAt(i).findViewById(R.id.Tv_materialName);
			if (tv != null && tv.isShown() && tv.getText().toString().equals(name)) return i;
		}
		return -1;
	}

	@Test
	public void theCartStrikesItemsThroughKeepsThatAndRemovesTheSelected() throws Exception {
		// Entries are separated by "\n". The code-1 entry makes the cart show the recipe title
		// "Roast Beef" next to its item.
		PrefManager.setPreferenceList(main, "cart", "1|2 lb beef roast" + "\n" + "Others|milk" + "\n" + "Others|flour");
		ActivityController<CartAct> controller = openCart();
		CartAct cart = controller.get();
		String texts = Start.visibleTexts(cart.getWindow().getDecorView());
		assertTrue(texts.contains("Roast Beef"));
		assertTrue(texts.contains("2 lb beef roast"));
		ListView list = cart.findViewById(R.id.Lv_cart);
		shadowOf(list).populateItems();
		TextView item = list.getChildAt(row(list, "milk")).findViewById(R.id.Tv_materialName);
		Start.press(item);
		// A press on an item strikes it through. Pausing and stopping must then store it as
		// bought, with purchase count 1.
		assertTrue((item.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		controller.pause().stop();
		assertEquals(1, purchase("Others|milk"));

		// Resuming must keep the list, so the beef row can be selected and removed after the
		// confirmation dialog's OK.
		controller.start().resume();
		tap(list, row(list, "2 lb beef roast"));
		Start.press(cart.findViewById(R.id.Iv_remove));
		ShadowLooper.idleMainLooper();
		Start.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cart.getString(R.string.ok));
		ShadowLooper.idleMainLooper();
		// Only beef goes: milk must stay in the cart.
		assertTrue(!pref("cart").contains("beef") && pref("cart").contains("Others|milk"));

		tap(list, row(list, "milk"));
		// Select-all and remove, confirmed again, must leave the cart list empty or unset.
		Start.press(cart.findViewById(R.id.Iv_selectall));
		Start.press(cart.findViewById(R.id.Iv_remove));
		ShadowLooper.idleMainLooper();
		Start.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cart.getString(R.string.ok));
		ShadowLooper.idleMainLooper();
		assertTrue(pref("cart") == null || pref("cart").isEmpty());
	}

	@Test
	public void cartAddTakesATypedItemOrAFrequentOne() throws Exception {
		PrefManager.setPreferenceList(main, "cart", "Others|flour tortillas\n1|2 lb beef roast");
		CartAct cart = openCart().get();
		Start.press(cart.findViewById(R.id.Iv_addcart));
		Intent next = nextStarted();
		// The add screen receives the frequent items as an Intent extra, and "Others|milk" must be
		// among them.
		assertTrue(next.getStringArrayListExtra("frequency_listitems").contains("Others|milk"));
		Activity add = Robolectric.buildActivity(CartAddAct.class, next).setup().get();
		((TextView) add.findViewById(R.id.Ac_SearchEdit)).setText("flour");
		Start.press(add.findViewById(R.id.Bt_Search));
		// The typed item is put first in the cart and counted once in frequency, even though
		// "flour tortillas" is already there.
		assertTrue(pref("cart").startsWith("Others|flour\n")); // a longer item that holds the word is another item
		assertTrue(pref("cart").contains("1|2 lb beef roast"));
		assertEquals(1, frequency("Others|flour"));

		// Rebuilt from the same Intent so the second case starts from a fresh add screen.
		add = Robolectric.buildActivity(CartAddAct.class, next).setup().get();
		ListView frequent = add.findViewById(R.id.Lv_result);
		tap(frequent, 0); // Others|milk, the most frequent
		Start.press(add.findViewById(R.id.Bt_ok));
		// Choosing a frequent item and pressing OK must put it first in the cart as well.
		assertTrue(pref("cart"), pref("cart").startsWith("Others|milk"));
	}
}
