/*
 * Robolectric tests for the SQLiteHelper in this package, whose entity type comes either from a
 * Class or from an instance. Fields tagged IDBOutlet name the columns; rows are inserted straight
 * into the table named after the entity class before findAll and delAll are checked. The tests
 * also check that helpers for two entities each get their own table.
 */
package android.rapid.db;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperTest
{

	public static class Car
	{
		@IDBOutlet(id = "brand")
		public String brand;
		@IDBOutlet(id = "seats")
		public Integer seats;
	}

	public static class Bike
	{
		@IDBOutlet(id = "brand")
		public String brand;
	}

	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Inserts into the Car table by name, so it only suits helpers built for Car.
	 */
	private void insert(SQLiteHelper helper, String brand, int seats)
	{
		ContentValues values = new ContentValues();
		values.put("brand", brand);
		values.put("seats", seats);
		helper.getWritableDatabase().insert("Car", null, values);
	}

	@Test
	public void bothConstructorsReadRowsBack()
	{
		SQLiteHelper fromClass = new SQLiteHelper(mContext, Car.class);
		insert(fromClass, "Volvo", 5);

		// A helper built from an instance reads the row the class-built helper wrote, so both
		// constructors reach the same table.
		List<?> fromObject = new SQLiteHelper(mContext, new Car()).findAll();
		assertEquals(1, fromObject.size());
		Car car = (Car) fromObject.get(0);
		assertEquals("Volvo", car.brand);
		assertEquals(Integer.valueOf(5), car.seats);
		assertEquals(1, fromClass.findAll().size());
	}

	@Test
	public void findsAndDeletesBySql()
	{
		SQLiteHelper helper = new SQLiteHelper(mContext, Car.class);
		insert(helper, "Volvo", 5);
		insert(helper, "Mini", 4);

		// Reset so only errors from the filtered query below are counted.
		ShadowCloseGuard.reset();
		List<?> small = helper.findAll("seats<?", new String[] { "5" });
		assertTrue(ShadowCloseGuard.getErrors().isEmpty());
		assertEquals(1, small.size());
		assertEquals("Mini", ((Car) small.get(0)).brand);

		helper.delAll("brand=?", new String[] { "Mini" });
		List<?> left = helper.findAll();
		assertEquals(1, left.size());
		assertEquals("Volvo", ((Car) left.get(0)).brand);

		helper.delAll();
		assertTrue(helper.findAll().isEmpty());
	}

	@Test
	public void eachEntityGetsItsTableInTheSharedFile()
	{
		insert(new SQLiteHelper(mContext, Car.class), "Volvo", 5);

		// A Bike helper opened after a Car helper still has a Bike table to insert into and read
		// from.
		SQLiteHelper bikes = new SQLiteHelper(mContext, Bike.class);
		ContentValues values = new ContentValues();
		values.put("brand", "Brompton");
		bikes.getWritableDatabase().insert("Bike", null, values);
		assertEquals(1, bikes.findAll().size());
	}
}
