/*
 * Drives the main screen the way a user would. Each test starts MainActivity and acts through its
 * views. The static helpers idle the main looper after every action, so posted work and listeners
 * have run before anything is asserted. numberEdit is started for a result and never runs on its
 * own: the helpers peek at the intent the app started, build numberEdit from it, and hand its
 * result code and intent back with receiveResult. Results are checked both in the spinner and in
 * the rows that RiLoDBPhoneNumberDAO reads. FakeContacts takes the contacts provider's place once
 * it is registered under ContactsContract.AUTHORITY.
 */
package com.dalvomex.RiLo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvomex.rilolib.RiLoDBPhoneNumber;
import com.dalvomex.rilolib.RiLoDBPhoneNumberDAO;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main screen's jobs, each started from the launcher activity and driven through its views.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/** The host's contacts: picked data rows by id, and one contact, Ann Lee, with a mobile number and a photo. */
	public static class FakeContacts extends ContentProvider {
		static final Map<String, String> PICKED = new HashMap<String, String>();
		static final String ANN = "5550001111";

		/**
		 * Chooses rows by URI path. A data/<id> in PICKED gives one single-value row, so the
		 * projection must have one column or MatrixCursor rejects the row. A phone_lookup for ANN
		 * fills each requested column: display_name gets "Ann Lee", type gets "2"
		 * (Phone.TYPE_MOBILE, shown as "(Mobile)"), and all others get "7". That 7 is the contact
		 * id, which leads to the /contacts/7/photo branch. Any other URI gets an empty cursor, so
		 * the app finds no contact.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			List<String> path = uri.getPathSegments();
			if (path.get(0).equals("data") && PICKED.containsKey(path.get(1))) {
				cursor.addRow(new Object[] { PICKED.get(path.get(1)) });
			} else if (path.get(0).equals("phone_lookup") && path.get(1).equals(ANN)) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = projection[i].equals("display_name") ? "Ann Lee" : projection[i].equals("type") ? "2" : "7";
				}
				cursor.addRow(row);
			} else if (uri.getPath().equals("/contacts/7/photo")) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				// A 4x4 PNG is enough to give the app a decodable photo, so its picture differs
				// from the placeholder resource.
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
				cursor.addRow(new Object[] { png.toByteArray() });
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Runs every task queued on the main looper; with a paused looper, posted work and spinner
	 * selection callbacks wait for this.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * The spinner reports a selection change through a posted callback, so the idle is what makes
	 * the app reload the checkbox and radios.
	 */
	static void select(Activity activity, int position) {
		list(activity).setSelection(position);
		idle();
	}

	static Spinner list(Activity activity) {
		return (Spinner) activity.findViewById(R.id.phoneListSpinner);
	}

	/**
	 * Returns the most recently shown alert dialog. Older dialogs stay findable, so a title check
	 * must come right after the action that shows the dialog.
	 */
	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks add, then "From Contacts" (0) or "Enter Manually" (1); returns the intent the app started. */
	static Intent add(Activity main, int choice) {
		click(main, R.id.addNum);
		shadowOf(dialog()).clickOnItem(choice);
		idle();
		return shadowOf(main).peekNextStartedActivityForResult().intent;
	}

	/**
	 * Builds numberEdit as a separate activity from the given intent; setup() runs it through
	 * create, start and resume so its text watcher and buttons are live.
	 */
	static numberEdit openEditor(Intent started) {
		return Robolectric.buildActivity(numberEdit.class, started).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Types the number into numberEdit, clicks save (or cancel) and hands its result back to the app. */
	static numberEdit enter(Activity main, String number, int button) {
		// This is the same intent add() or the edit click started, so receiveResult can match it
		// to the app's pending request.
		Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
		numberEdit editor = openEditor(started);
		((EditText) editor.findViewById(R.id.editTextPhoneNumber)).setText(number);
		editor.findViewById(button).performClick();
		shadowOf(main).receiveResult(started, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		idle();
		return editor;
	}

	static void addByHand(Activity main, String number) {
		add(main, 1);
		enter(main, number, R.id.Button011);
	}

	/**
	 * Uses a fresh DAO each time, so the row is read back from the database and not from any
	 * screen state.
	 */
	static RiLoDBPhoneNumber stored(String number) {
		return new RiLoDBPhoneNumberDAO(RuntimeEnvironment.getApplication()).FindPhoneNumber(number);
	}

	@Test
	public void startShowsTheMainScreen() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals(0, list(activity).getCount());
		for (int id : new int[] { R.id.imageViewContect, R.id.addNum, R.id.editNum, R.id.deleteNum, R.id.checkBoxVibrate }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertTrue(((RadioButton) activity.findViewById(R.id.RingOnFirstAttempt)).isChecked());
	}

	@Test
	public void addsANumberByHand() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		numberEdit editor = openEditor(add(main, 1));
		// A fresh editor starts empty, with save (Button011) disabled and the example shown in the
		// textbox.
		assertEquals("", text(editor, R.id.editTextPhoneNumber));
		assertFalse(editor.findViewById(R.id.Button011).isEnabled());
		assertEquals("Ex: 1234567890", text(editor, R.id.textbox));

		// Cancelling through Button012 must add nothing.
		enter(main, "5551234567", R.id.Button012);
		assertEquals(0, list(main).getCount());

		add(main, 1);
		editor = enter(main, "5551234567", R.id.Button011);
		assertEquals("RiLo is ready now!", text(editor, R.id.textValid));
		// A 10-digit number fills the textbox as it is; shorter ones are padded on the left with
		// asterisks, as "12" giving "********12" shows below.
		assertEquals("5551234567", text(editor, R.id.textbox));
		assertEquals(1, list(main).getCount());
		assertEquals("(555) 123-4567", list(main).getSelectedItem().toString());
		// New entries start with vibrate off and one call needed.
		assertEquals(0, stored("5551234567").GetVibrate());
		assertEquals(1, stored("5551234567").GetAttempts());

		// Adding the same number again brings up a dialog instead of a second entry.
		addByHand(main, "5551234567");
		assertEquals("Duplicate number", shadowOf(dialog()).getTitle());
		assertEquals(1, list(main).getCount());
	}

	@Test
	public void numberEditChecksLengthAndCharacters() {
		// paramPhoneNumber pre-fills the editor the same way editing an existing number does, so
		// validation runs on the text it opens with.
		numberEdit editor = openEditor(new Intent().putExtra("paramPhoneNumber", "12"));
		assertEquals("Error: Less digits", text(editor, R.id.textValid));
		assertEquals("********12", text(editor, R.id.textbox));
		assertFalse(editor.findViewById(R.id.Button011).isEnabled());

		EditText number = (EditText) editor.findViewById(R.id.editTextPhoneNumber);
		// Each setText goes through the text watcher, so the message and the save button update at
		// once.
		number.setText("12a4");
		assertEquals("Error: Invalid character", text(editor, R.id.textValid));
		assertFalse(editor.findViewById(R.id.Button011).isEnabled());
		// Eleven digits is too many, two too few; four pass and are padded to "******1234".
		number.setText("12345678901");
		assertEquals("Error: Extra digits/char", text(editor, R.id.textValid));
		assertFalse(editor.findViewById(R.id.Button011).isEnabled());
		number.setText("1234");
		assertEquals("******1234", text(editor, R.id.textbox));
		assertTrue(editor.findViewById(R.id.Button011).isEnabled());
	}

	@Test
	public void addsANumberFromContacts() {
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		FakeContacts.PICKED.put("1", "+1 (555) 123-4567");
		FakeContacts.PICKED.put("2", "unknown");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// A first entry by hand means the contact picks below are checked against a list of more
		// than one.
		addByHand(main, "4440001111");

		Intent picker = add(main, 0);
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, picker.getType());
		// The provider returns "+1 (555) 123-4567" for data/1, and the app must store only the 10
		// digits "5551234567" and select the new entry.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
		idle();
		assertEquals(2, list(main).getCount());
		assertEquals("5551234567", ((RiLoDBPhoneNumber) list(main).getSelectedItem()).GetNumber());

		// "unknown" cannot be read as a number, so the app shows an error dialog and the list
		// keeps 2 entries.
		shadowOf(main).receiveResult(add(main, 0), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/2")));
		idle();
		assertEquals("Invalid number", shadowOf(dialog()).getTitle());
		assertEquals(2, list(main).getCount());

		// Whichever entry select(0) chose, the duplicate pick of data/1 must end with 5551234567
		// selected.
		select(main, 0);
		shadowOf(main).receiveResult(add(main, 0), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
		idle();
		assertEquals("Duplicate number", shadowOf(dialog()).getTitle());
		assertEquals(2, list(main).getCount());
		assertEquals("5551234567", ((RiLoDBPhoneNumber) list(main).getSelectedItem()).GetNumber());
	}

	@Test
	public void editsTheSelectedNumber() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		addByHand(main, "5551234567");
		// The row id is kept to prove that saving an edit updates this row rather than adding a
		// new one.
		long id = ((RiLoDBPhoneNumber) list(main).getSelectedItem()).GetID();

		click(main, R.id.editNum);
		// Edit opens numberEdit pre-filled with the selected number.
		assertEquals("5551234567", shadowOf(main).peekNextStartedActivityForResult().intent.getStringExtra("paramPhoneNumber"));
		enter(main, "5559876543", R.id.Button012);
		assertEquals("5551234567", ((RiLoDBPhoneNumber) list(main).getSelectedItem()).GetNumber());

		click(main, R.id.editNum);
		enter(main, "5559876543", R.id.Button011);
		assertEquals(1, list(main).getCount());
		assertEquals(id, ((RiLoDBPhoneNumber) list(main).getSelectedItem()).GetID());
		assertEquals(id, stored("5559876543").GetID());
	}

	@Test
	public void deletesTheSelectedNumberAfterConfirmation() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		addByHand(main, "5551234567");

		click(main, R.id.deleteNum);
		assertEquals("Delete?", shadowOf(dialog()).getTitle());
		// The confirmation message ends with the entry's formatted number.
		assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("(555) 123-4567"));
		// The negative button must leave the entry in place; only the positive one deletes it.
		dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(1, list(main).getCount());

		click(main, R.id.deleteNum);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, list(main).getCount());
	}

	@Test
	public void vibrateIsStoredPerNumber() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		addByHand(main, "5551234567");
		addByHand(main, "5559876543");
		select(main, 0);

		// The checkbox writes to the selected row only. Switching the selection reloads the box
		// from each row's own stored value.
		click(main, R.id.checkBoxVibrate);
		assertEquals(1, stored("5551234567").GetVibrate());
		select(main, 1);
		assertFalse(((CheckBox) main.findViewById(R.id.checkBoxVibrate)).isChecked());
		select(main, 0);
		assertTrue(((CheckBox) main.findViewById(R.id.checkBoxVibrate)).isChecked());

		click(main, R.id.checkBoxVibrate);
		assertEquals(0, stored("5551234567").GetVibrate());
	}

	@Test
	public void callsNeededAreStoredPerNumber() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		addByHand(main, "5551234567");
		addByHand(main, "5559876543");
		RiLoDBPhoneNumber first = stored("5551234567");
		// A nonzero count and start time are stored first, so the checks below show that choosing
		// a new calls-needed value resets both to 0.
		first.SetAttemptCounter(2);
		first.SetFirstAttemptTime(12345);
		new RiLoDBPhoneNumberDAO(main).EditPhoneNumber(first);
		select(main, 0);

		click(main, R.id.RingOnThirdAttempt);
		assertEquals(3, stored("5551234567").GetAttempts());
		assertEquals(0, stored("5551234567").GetAttemptCounter());
		assertEquals(0, stored("5551234567").GetFirstAttemptTime());
		select(main, 1);
		// The second entry keeps the default of one call while the first shows three.
		assertTrue(((RadioButton) main.findViewById(R.id.RingOnFirstAttempt)).isChecked());
		select(main, 0);
		assertTrue(((RadioButton) main.findViewById(R.id.RingOnThirdAttempt)).isChecked());
		assertFalse(((RadioButton) main.findViewById(R.id.RingOnFirstAttempt)).isChecked());
	}

	@Test
	public void listsContactsByNameAndPicture() {
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ImageView picture = (ImageView) main.findViewById(R.id.imageViewContect);

		// With no matching contact, the entry shows the masked formatted number and the
		// placeholder picture.
		addByHand(main, "12345");
		assertEquals("(***) **1-2345", list(main).getSelectedItem().toString());
		assertEquals(R.drawable.ic_contact_picture, shadowOf(picture.getDrawable()).getCreatedFromResId());

		// ANN matches the phone_lookup branch, so the entry shows the name with its type label and
		// the decoded photo replaces the placeholder.
		addByHand(main, FakeContacts.ANN);
		assertEquals("Ann Lee (Mobile)", list(main).getSelectedItem().toString());
		assertNotEquals(R.drawable.ic_contact_picture, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}
}
