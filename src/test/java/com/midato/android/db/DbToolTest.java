/*
 * Exercises DbTool's tables for devices, users, sports, tracks and Facebook rows through insert,
 * query, update and delete. Every DbTool query returns a Cursor, and the helper only asserts that
 * it holds exactly one row and reads a single column from it. Ids returned by the inserts are put
 * back on the objects, so the updates and deletes can find their rows.
 */
package com.midato.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.midato.android.pojo.DeviceInfo;
import com.midato.android.pojo.Sport;
import com.midato.android.pojo.TrackInfo;
import com.midato.android.pojo.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 19: the watch database. */
@RunWith(RobolectricTestRunner.class)
public class DbToolTest {
	private DbTool db;

	@Before
	public void setUp() {
		// The database belongs to a fresh application in each test, so its tables start empty and
		// the first row inserted gets id 1.
		db = new DbTool(RuntimeEnvironment.getApplication());
	}

	/**
	 * Fails unless the cursor holds exactly one row, then reads the column by name and closes the
	 * cursor.
	 */
	private static String only(Cursor cursor, String column) {
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
		cursor.close();
		return value;
	}

	@Test
	public void devicesByAddressAndId() {
		assertTrue(db.checkDeviceTable());
		DeviceInfo device = new DeviceInfo();
		device.setName("Geneva BLE Watch");
		device.setAddress("00:11:22:33:44:55");
		long id = db.insertDevice(device);
		assertEquals(1, id);
		// The saved time must look like a four-digit year, then month and day, then hours, minutes
		// and seconds, each two digits.
		assertTrue(only(db.getDevice("00:11:22:33:44:55"), DbTool.DEVICE_TIME)
				.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Inserting the same address again adds a second row, so addresses are not unique.
		db.insertDevice(device);
		assertEquals(2, db.getDevice("00:11:22:33:44:55").getCount());

		device.setId(String.valueOf(id));
		device.setAddress("00:11:22:33:44:66");
		// The update finds the row by id, so row 1 moves to the new address while row 2 keeps the
		// old one.
		db.updateDevice(device);
		assertEquals("Geneva BLE Watch", only(db.getDevice("00:11:22:33:44:66"), DbTool.DEVICE_NAME));
		// Deleting by address removes row 2 and leaves row 1, now under the new address.
		db.deleteDevice("00:11:22:33:44:55");
		assertEquals(0, db.getDevice("00:11:22:33:44:55").getCount());
		assertEquals(1, db.getDevice("00:11:22:33:44:66").getCount());
	}

	@Test
	public void usersInsertAndUpdate() {
		assertTrue(!db.checkUser());
		User user = new User();
		user.setUserName("Ann");
		user.setAge("30");
		// The id from insertUser is stored on the user, so updateUser changes that row.
		user.setId(String.valueOf(db.insertUser(user)));
		assertTrue(db.checkUser());
		user.setAge("31");
		db.updateUser(user);
		assertEquals("31", only(db.getUser(), DbTool.USER_AGE));
	}

	@Test
	public void sportsNewestFirstAndTracksBySport() {
		Sport run = new Sport();
		run.setType("run");
		run.setMaxHeartSate("170");
		long runId = db.insertSport(run);
		Sport ride = new Sport();
		ride.setType("ride");
		long rideId = db.insertSport(ride);
		Cursor sports = db.getSportList();
		// The sport inserted last, ride, is expected to come first in the list.
		sports.moveToFirst();
		assertEquals("ride", sports.getString(sports.getColumnIndexOrThrow(DbTool.SPORT_TYPE)));
		sports.close();
		// The column is named "maxheart" here, while the setter is named setMaxHeartSate.
		assertEquals("170", only(db.getSportByID(String.valueOf(runId)), "maxheart"));
		run.setId(String.valueOf(runId));
		run.setCity("Geneva");
		db.updateSport(run);
		assertEquals("Geneva", only(db.getSportByID(String.valueOf(runId)), DbTool.SPORT_CITY));

		TrackInfo point = new TrackInfo();
		// A track is tied to its sport by sport id, and getTrackByID is queried with that sport
		// id, as the ride's empty result shows.
		point.setSportID(String.valueOf(runId));
		point.setLatitude("46.2");
		point.setId(String.valueOf(db.insertTrack(point)));
		point.setLatitude("46.3");
		db.updateTrack(point);
		assertEquals("46.3", only(db.getTrackByID(String.valueOf(runId)), DbTool.TRACK_LATITUDE));
		assertEquals(0, db.getTrackByID(String.valueOf(rideId)).getCount());
		db.deleteTrack(String.valueOf(runId));
		db.deleteSport(String.valueOf(runId));
		assertEquals(0, db.getTrackByID(String.valueOf(runId)).getCount());
		assertEquals(0, db.getSportByID(String.valueOf(runId)).getCount());
		// Only the ride is left after the run and its track are deleted.
		assertEquals(1, db.getSportList().getCount());
	}

	@Test
	public void facebookRowMatchesOnlyAllThreeValues() {
		// The first Facebook row gets id 1, and a lookup matches only when the post, time and flag
		// all match.
		assertEquals(1, db.insertFacebook("post1", "10:00", "1"));
		assertEquals(1, db.getFaceBook("post1", "10:00", "1").getCount());
		assertEquals(0, db.getFaceBook("post1", "10:00", "0").getCount());
		assertEquals(0, db.getFaceBook("post1", "11:00", "1").getCount());
		assertEquals(0, db.getFaceBook("post2", "10:00", "1").getCount());
	}
}
