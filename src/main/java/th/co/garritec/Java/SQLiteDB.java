/*
 * Stores booked tickets and user details on the device in an SQLite database with two tables,
 * creating them on first open and dropping and recreating both when the schema version changes.
 * The insert, update and delete methods open a writable connection, run one statement and close
 * it, returning the row id or affected-row count, or -1 when an exception is caught. The select
 * methods read every row by column position into MyTicketItem or User objects, so the column order
 * in onCreate must match the index order those loops read.
 */
package th.co.garritec.Java;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SQLiteDB extends SQLiteOpenHelper{
	
	private static final String TABLE_MYTICKET = "myticket";
	private static final String TABLE_USER = "user";
	private static final String DATABASE_NAME = "embassyscreens";
	/**
	 * Raising this number makes onUpgrade drop both tables, losing all stored tickets and users.
	 */
	private static final int DATABASE_VERSION = 2;
	
 
	public SQLiteDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column besides ticket_id is TEXT, so prices, dates and seats are stored and read
		// back as strings; SQLite does not enforce the declared lengths.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_MYTICKET + "("
		        + "ticket_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, movie_name TEXT(100), date TEXT(30),"
		        + " time TEXT(30), pincode TEXT(10), poster TEXT(200), rating TEXT(30), system TEXT(30),"
				+ " sound TEXT(30), hall TEXT(30), seats TEXT(100), total_price TEXT(30), movie_id TEXT(15), flag TEXT(2));";
		db.execSQL(CREATE_TABLE);
		
		String CREATE_TABLE_USER = "CREATE TABLE " + TABLE_USER + "("
		        + "user_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT(100), email TEXT(100),"
		        + " mobile TEXT(15));";
		db.execSQL(CREATE_TABLE_USER);
	}

	/**
	 * Returns the new row id from insert, which is -1 when the insert fails; any thrown exception
	 * also yields -1. ticket_id is left out so SQLite assigns the next id.
	 */
	public long InsertData(String movie_name, String date, String time, 
							String pincode, String poster, String rating, String system, String sound,
							String hall, String seats, String total_price, String movie_id, String flag){
		long Found;
		
		try{
			SQLiteDatabase db = this.getWritableDatabase();			
			ContentValues Val = new ContentValues();
	        
	        Val.put("movie_name", movie_name);
	        Val.put("date", date);
	        Val.put("time", time);
	        Val.put("pincode", pincode);
	        Val.put("poster", poster);
	        Val.put("rating", rating);
	        Val.put("system", system);
	        Val.put("sound", sound);
	        Val.put("hall", hall);
	        Val.put("seats", seats);
	        Val.put("total_price", total_price);
	        Val.put("movie_id", movie_id);
	        Val.put("flag", flag);
						
			Found = db.insert(TABLE_MYTICKET, null, Val);
			db.close(); // Closing database connection
		}catch (Exception e) {
			Found=-1;
		}
		return Found;	
	}
	
	/**
	 * Same pattern as InsertData for the user table; user_id is generated by SQLite and the result
	 * is the row id or -1.
	 */
	public long InsertDataUser(String name, String email, String mobile){
		long Found;
		
		try{
			SQLiteDatabase db = this.getWritableDatabase();			
			ContentValues Val = new ContentValues();
	        
	        Val.put("name", name);
	        Val.put("email", email);
	        Val.put("mobile", mobile);
						
			Found = db.insert(TABLE_USER, null, Val);
			db.close(); // Closing database connection
		}catch (Exception e) {
			Found=-1;
		}
		return Found;	
	}

	    /**
	     * Returns an empty list when the table has no rows and null when any exception is caught,
	     * so callers must handle both cases. Row order is whatever SQLite returns for a SELECT
	     * with no ORDER BY.
	     */
	    public ArrayList<MyTicketItem> SelectAllData() {
	    	ArrayList<MyTicketItem> contactList;
	    	try{
		        // Select All Query
	    		contactList = new ArrayList<MyTicketItem>();
		        String selectQuery = "SELECT  * FROM " + TABLE_MYTICKET;
		 
		        SQLiteDatabase db = this.getReadableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, null);
		 
		        // looping through all rows and adding to list
		        if (cursor != null && cursor.moveToFirst()) {
		            // moveToFirst is false for an empty result, which skips this loop and leaves
		            // the list empty.
		            do {
		            	
		            	// Indexes follow the CREATE TABLE column order, from 0 for ticket_id to 13
		            	// for flag; adding or reordering columns means changing these indexes too.
		            	String ticket_id = cursor.getString(0);
		            	String movie_name = cursor.getString(1);
		            	String date = cursor.getString(2);
		            	String time = cursor.getString(3);
		            	String pincode = cursor.getString(4);
		            	String poster = cursor.getString(5);
		            	String rating = cursor.getString(6);
		            	String system = cursor.getString(7);
		            	String sound = cursor.getString(8);
		            	String hall = cursor.getString(9);
		            	String seats = cursor.getString(10);
		            	String total_price = cursor.getString(11);
		            	String movie_id = cursor.getString(12);
		            	String flag = cursor.getString(13);
		            	
		            	MyTicketItem myTicketContact = new MyTicketItem(ticket_id,movie_name,date,time,
		            														pincode,poster,rating,system,
		            														sound,hall,seats,total_price,
		            														movie_id,flag);
		            	// Adding ticket to list
		            	contactList.add(myTicketContact);
		       
		            } while (cursor.moveToNext());
		        }
		        
		    cursor.close();
		    db.close();
	    	}catch (Exception e) {
	    		contactList = null;
	    	}
	        // return ticket list
	        return contactList;
	    }

	
	    /**
	     * Same behaviour as SelectAllData for the user table: an empty list for no rows, null on
	     * an exception.
	     */
	    public ArrayList<User> SelectUser() {
	    	ArrayList<User> contactList;
	    	try{
		        // Select All Query
	    		contactList = new ArrayList<User>();
		        String selectQuery = "SELECT  * FROM " + TABLE_USER;
		 
		        SQLiteDatabase db = this.getReadableDatabase();
		        Cursor cursor = db.rawQuery(selectQuery, null);
		 
		        // looping through all rows and adding to list
		        if (cursor != null && cursor.moveToFirst()) {
		            do {
		            	
		            	// Indexes 0 to 3 match user_id, name, email and mobile in creation order.
		            	String user_id = cursor.getString(0);
		            	String name = cursor.getString(1);
		            	String email = cursor.getString(2);
		            	String mobile = cursor.getString(3);

		            	User user = new User(user_id,name,email,mobile);
		            	// Adding user to list
		            	contactList.add(user);
		       
		            } while (cursor.moveToNext());
		        }
		        
		    cursor.close();
		    db.close();
	    	}catch (Exception e) {
	    		contactList = null;
	    	}
	        // return user list
	        return contactList;
	    }
	    
	    /**
	     * Overwrites name, email and mobile of the row whose user_id matches and returns the
	     * number of rows changed: 0 when no row has that id, -1 on an exception.
	     */
	    public long UpdateData(String user_id, String name, String email, String mobile){
			long Found;
			
			try{
				SQLiteDatabase db = this.getWritableDatabase();			
				ContentValues Val = new ContentValues();
		        
		        Val.put("name", name);
		        Val.put("email", email);
		        Val.put("mobile", mobile);
		        
		        // user_id is passed as a bound argument rather than joined into the SQL text.
		        Found = db.update(TABLE_USER, Val, " user_id = ?", 
						new String[] { String.valueOf(user_id) });
				db.close(); // Closing database connection
							
			}catch (Exception e) {
				Found=-1;
			}
			return Found;	
		}
	    
	    /**
	     * Removes every user row; unlike the other writers it returns nothing and catches nothing,
	     * so a failure reaches the caller as an exception.
	     */
	    public void deleteAllUserRecord() {
	        SQLiteDatabase db = this.getWritableDatabase();
	        db.execSQL("delete from user");
	    }
	    
	    /**
	     * Returns the number of deleted rows, 0 when the id is not present and -1 on an exception.
	     */
	    public long DeleteTicketIdRecord(String ticket_id) {
	        long Found;
	    	try{
		        SQLiteDatabase db = this.getWritableDatabase();
		 
		        Found = db.delete(TABLE_MYTICKET, "ticket_id = ?", new String[] { String.valueOf(ticket_id) });
		 
		        db.close();	
	        }catch (Exception e) {
				Found=-1;
			}
			return Found;	    	
	    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    // Both tables are dropped before onCreate rebuilds them, since its CREATE TABLE statements
	    // would fail if the tables still existed.
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYTICKET);
	    db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
		// Create tables again
	    onCreate(db);
	}	

}
