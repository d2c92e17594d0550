/*
 * Loads contact names and phone numbers into memory on a background thread started by the
 * constructor, then maps an incoming number to a contact name. The list is synchronized, so
 * lookups can run while loading is still going on. A lookup made before loading finishes may miss
 * a contact and returns the number unchanged.
 */
package com.midato.android.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ContactsManager {

	/**
	 * One name/number pair. A contact with several numbers gives one entry per number, each with
	 * the same name.
	 */
	class AddressbookEntry {
		String Name;
		String Number;
	}

	List<AddressbookEntry> AdressList = Collections
			.synchronizedList(new ArrayList<AddressbookEntry>());

	public ContactsManager(final Context context) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				ContentResolver cr = context.getContentResolver();
				Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
						null, null, null, null);
				if (cur == null)
					return;
				// An empty result skips the walk, and the cursor is still closed below.
				if (cur.getCount() > 0) {
					cur.moveToFirst();
					int IDColumn = cur
							.getColumnIndex(ContactsContract.Contacts._ID);
					int HasPhoneNumberColumn = cur
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
					while (!cur.isAfterLast()) {
						// Contacts with no phone number are never queried for numbers.
						if (cur.getInt(HasPhoneNumberColumn) > 0) {
							String contactId = cur.getString(IDColumn);
							if (contactId == null) {
								cur.moveToNext();
								continue;
							}
							// get the phone number
							Cursor pCur = cr.query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = " + contactId, null, null);
							// Phone rows are selected by putting the contact id directly into the
							// selection string.
							if (pCur != null && pCur.getCount() > 0) {
								while (pCur.moveToNext()) {
									String strPhoneNumber = pCur
											.getString(pCur
													.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									String name = cur
											.getString(cur
													.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
									if (name != null && strPhoneNumber != null) {
										// Names are cut to 18 characters, so a 25-character name
										// keeps characters 0 to 17.
										if (name.length() > 18)
											name = name.substring(0, 18);
										AddressbookEntry TempEntry = new AddressbookEntry();
										TempEntry.Name = name;
										TempEntry.Number = strPhoneNumber;
										AdressList.add(TempEntry);
									}
								}
							}
							if (pCur != null)
								pCur.close();
						}
						cur.moveToNext();
					}
				}
				cur.close();
			}
		})

		.start();
	}

	/**
	 * Scans entries in insertion order and returns the first name whose number
	 * PhoneNumberUtils.compare accepts, which tolerates formatting differences. It falls back to
	 * the given number when nothing matches or the scan throws.
	 */
	public String getContactName(String PhoneNumber) {
		try {
			// The loading thread adds under the same lock, so the walk never meets a change.
			synchronized (AdressList) {
				for (AddressbookEntry TempEntry : AdressList) {
					if (PhoneNumberUtils.compare(TempEntry.Number, PhoneNumber))
						return TempEntry.Name;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return PhoneNumber;
	}
}
