/*
 * Registers a fake contacts provider under the contacts authority, builds a ContactsManager and
 * waits until its AdressList is filled. It then asks for the names behind several phone numbers.
 * The manager loads the list on its own, so the test polls for it rather than reading it right
 * after construction.
 */
package com.midato.android.activity;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: contact names for the numbers the watch is told. */
@RunWith(RobolectricTestRunner.class)
public class ContactsManagerTest {

	/** The phone's contacts: 1 with two numbers and a long name, 2 without a number. */
	public static class Contacts2 extends ContentProvider {
		/**
		 * Answers two kinds of query. The contacts URI returns both contacts. Any other URI is
		 * treated as the phone lookup, which returns rows only when the selection string is
		 * exactly the contact-id clause for contact 1, spacing included.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String sortOrder) {
			if (uri.equals(Contacts.CONTENT_URI)) {
				MatrixCursor contacts = new MatrixCursor(new String[] { Contacts._ID,
						Contacts.HAS_PHONE_NUMBER, Contacts.DISPLAY_NAME });
				contacts.addRow(new Object[] { 1, 1, "Alexandra Montgomery-Smith" });
				// Contact 2 reports no phone number. The list ending at size 2 shows that contact
				// 2 adds no entry and that each of contact 1's two numbers is one entry.
				contacts.addRow(new Object[] { 2, 0, "No Number" });
				return contacts;
			}
			MatrixCursor phones = new MatrixCursor(new String[] { Phone.NUMBER });
			if ((Phone.CONTACT_ID + " = 1").equals(selection)) {
				phones.addRow(new Object[] { "+1 555 123 4567" });
				phones.addRow(new Object[] { "555-0100" });
			}
			return phones;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The address book as the app loads it at start, with Contacts2 as the phone's contacts. */
	static ContactsManager loadedContacts() throws InterruptedException {
		Robolectric.setupContentProvider(Contacts2.class, ContactsContract.AUTHORITY);
		ContactsManager contacts = new ContactsManager(RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + 10000;
		// If both numbers are not loaded within 10 s, the method returns anyway and the assertions
		// report the shortfall.
		while (contacts.AdressList.size() < 2 && System.currentTimeMillis() < end)
			Thread.sleep(20);
		return contacts;
	}

	@Test
	public void numberGivesItsContactsNameCutTo18() throws Exception {
		ContactsManager contacts = loadedContacts();
		// Both numbers are written differently from how they are stored: "+1 555 123 4567" is
		// asked as "+15551234567" and "555-0100" as "5550100", so the match must ignore spaces and
		// dashes. The name keeps its first 18 characters: "Alexandra" is 9, the space makes 10 and
		// "Montgome" makes 18.
		assertEquals("Alexandra Montgome", contacts.getContactName("+15551234567"));
		assertEquals("Alexandra Montgome", contacts.getContactName("5550100"));
		assertEquals(2, contacts.AdressList.size());
		// An unknown number comes back unchanged, not null.
		assertEquals("+15559876543", contacts.getContactName("+15559876543"));
	}
}
