/*
 * Keeps one bundled SQLite file: ensureDatabaseExists copies it from the assets, and onUpgrade
 * reloads tables from SQL scripts in the assets while keeping favorite flags. The public methods
 * then read and write school rows in okullar2, student rows in ogrenciler and each student's
 * ordered choices in listeler. Cursor-returning methods hand back an open Cursor that the caller
 * must close, while single-value getters fall back to "0" when no row matches. Some columns hold
 * hex text from AesCipher, so lookups encrypt the key and decrypt the result. The rest parses page
 * HTML, checks the network and keeps string arrays in the default SharedPreferences as JSON.
 */
package com.sysalio.teog.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.FirebaseAuth;
import com.sysalio.teog.R;
import com.sysalio.teog.model.SchoolRecord;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * ensureDatabaseExists must run before the first getReadableDatabase or getWritableDatabase call.
 * If it runs later, SQLiteOpenHelper has already created an empty file under DB_NAME, onCreate
 * adds no tables, the exists() check then skips the asset copy, and every query here fails for
 * lack of tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Used for asset access, the database path, string resources, system services, default
	 * preferences and toasts.
	 */
	private final Context context;
	private static final String TAG = DatabaseHelper.class.getSimpleName();

	/**
	 * Only stores the context; no database is opened until the first get*Database call.
	 */
	public DatabaseHelper(Context context) throws IOException {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}


	/**
	 * Left empty because the tables come with the asset copy made by ensureDatabaseExists, not
	 * through this callback.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Called inside SQLiteOpenHelper's upgrade transaction when the stored version is below
	 * DB_VERSION. Because the cases fall through, a database at version 12 runs all three blocks,
	 * one at 15 runs the dilimler block and the last okullar2 reload, and one at 17 runs only the
	 * last block. Stored versions of 18 or more match no case, so nothing runs.
	 */
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Crashlytics.log( Log.VERBOSE, TAG,
                "onUpgrade() from " + oldVersion + " to " + newVersion);

        // Cases fall through so that every upgrade step after the old
        // version runs in turn.
        switch (oldVersion) {

		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			// The favorite ids are collected before the script runs so the flags can be written
			// back by id afterwards. This keeps favorites only if the reloaded rows reuse the same
			// id values.
			Cursor cursor = db.rawQuery(
					"SELECT * FROM okullar2 WHERE fav='1'", null);

			List<String> schoolIds = new ArrayList<String>();
			if (cursor.moveToFirst()) {
				do {

					String schoolId = cursor.getString(cursor
							.getColumnIndex("id"));

					schoolIds.add(schoolId);

				} while (cursor.moveToNext());
			}
			cursor.close();

            // A missing or unreadable script is printed and swallowed, so the upgrade still
            // completes and the stored version still advances.
            try {
                runSqlScript(db,"okullar2.sql");
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Each saved id gets fav set to "1" again. An id that no longer exists after the
            // reload matches no row, and its update changes nothing.
            for(String schoolId:schoolIds){

                ContentValues newValues = new ContentValues();
                newValues.put("fav", "1");

                // Restore the favorite flag.
                db
                        .update("okullar2", newValues,
                                "id=?",
                                new String[] { String.valueOf(schoolId) });
            }

			// Adds one row to ilceler. The ilcekodu argument to insert only matters when the
			// values are empty, which they are not here.
			ContentValues newValues2 = new ContentValues();
			newValues2.put("ilceadi", "TİLLO");
			newValues2.put("ilcekodu", "13");
			newValues2.put("iladi", "SİİRT");
			newValues2.put("ilkodu", "56");

			// Insert it into the database.
			db.insert("ilceler", "ilcekodu", newValues2);
		// Reloads dilimler, then rewrites every row so that both puan and dilim hold encrypted
		// hex. After this, getDilimForScore can find rows only by encryptValue(score).
		case 13:
		case 14:
		case 15:

            try {
                runSqlScript(db,"dilimler.sql");
            } catch (IOException e) {
                e.printStackTrace();
            }
			Cursor cursor3 = db.rawQuery(
					"SELECT * FROM dilimler", null);


			// Keyed by the plain puan, so rows that share a puan collapse into one entry, and the
			// last dilim read wins.
			Map<String, String> scoreDilimMapping = new HashMap<String, String>();
			if (cursor3.moveToFirst()) {
				do {

					String score = cursor3.getString(cursor3
							.getColumnIndex("puan"));
					String dilim = cursor3.getString(cursor3
							.getColumnIndex("dilim"));

					scoreDilimMapping.put(score,dilim);

				} while (cursor3.moveToNext());
			}
			cursor3.close();

			// Each update matches on the plaintext puan, so every row with that puan gets the same
			// encrypted pair.
			for(String key:scoreDilimMapping.keySet()){

				ContentValues newValue = new ContentValues();
				newValue.put("puan", encryptValue(key));
				newValue.put("dilim", encryptValue(scoreDilimMapping.get(key)));

				// Replace the row with its encrypted values.
				db
						.update("dilimler", newValue,
								"puan=?",
								new String[] { String.valueOf(key) });
			}
		// Databases coming from 12 or lower reach this block too, so their okullar2 is reloaded a
		// second time, again keeping favorites.
		case 16:
		case 17:
			Cursor cursor2 = db.rawQuery(
					"SELECT * FROM okullar2 WHERE fav='1'", null);

			List<String> schoolIds2 = new ArrayList<String>();
			if (cursor2.moveToFirst()) {
				do {

					String schoolId = cursor2.getString(cursor2
							.getColumnIndex("id"));

					schoolIds2.add(schoolId);

				} while (cursor2.moveToNext());
			}
			cursor2.close();

			try {
				runSqlScript(db,"okullar2.sql");
			} catch (IOException e) {
				e.printStackTrace();
			}

			for(String schoolId:schoolIds2){

				ContentValues newValues = new ContentValues();
				newValues.put("fav", "1");

				// Restore the favorite flag.
				db
						.update("okullar2", newValues,
								"id=?",
								new String[] { String.valueOf(schoolId) });
			}
		}
        // Logs oldVersion, the value the switch started from, not DB_VERSION.
        Crashlytics.log( Log.VERBOSE, TAG, "after upgrade logic, at version " + oldVersion);
    }


	/**
	 * Raising this makes onUpgrade run on existing installs. The switch needs a case for each old
	 * value that should do work, because a value with no case runs nothing.
	 */
	private static final int DB_VERSION = 18;

	/**
	 * Serves both as the name SQLiteOpenHelper opens and as the asset file name that
	 * ensureDatabaseExists copies.
	 */
	public static final String DB_NAME = "TEOG2016";


	// Copies the bundled database from the assets on first run and then
	// removes the databases of older releases.
	public void ensureDatabaseExists() throws IOException {

		Log.i(TAG, "checkExists()");
		// getDatabasePath resolves to the same file the helper opens for DB_NAME, so the copied
		// file is the one queries later read.
		File databaseFile = context.getDatabasePath(DB_NAME);
		if (!databaseFile.exists()) {

			Log.i(TAG, "creating database..");
			// The databases directory may not exist before the first open, and the
			// FileOutputStream would fail without it.
			databaseFile.getParentFile().mkdirs();
			try {
				copyStream(context.getAssets().open(DB_NAME),
						new FileOutputStream(databaseFile));
			} catch (IOException e) {
				// A partial copy would pass the exists() check above on the next start.
				databaseFile.delete();
				// Rethrown so the caller sees the failure instead of going on to open an empty
				// database.
				throw e;
			}

			Log.i(TAG,
					"TEOG2016 has been copied to "
							+ databaseFile.getAbsolutePath());

			// Runs only on the start that performs the copy; later starts skip both the copy and
			// this cleanup.
			deleteOldDatabases();
		}
	}

	/**
	 * Looks in the app's databases directory for two fixed file names and deletes each one that
	 * exists. A missing file is skipped, and the boolean result of delete is not checked.
	 */
	private void deleteOldDatabases() throws IOException {
		Log.i(TAG, "oldcheckExists()");
		File oldDatabaseFile = new File("/data/data/"
				+ context.getApplicationContext().getPackageName()
				+ "/databases/" + "TEOGDB2");
		if (oldDatabaseFile.exists()) {

			Log.i(TAG, "deleting previous database..");
			oldDatabaseFile.delete();
			Log.i(TAG, "TEOGDB2 has been deleted ");

		}
		File oldDatabaseFile2 = new File("/data/data/"
				+ context.getApplicationContext().getPackageName()
				+ "/databases/" + "TEOG2015");
		if (oldDatabaseFile2.exists()) {

			Log.i(TAG, "deleting previous database..");
			oldDatabaseFile2.delete();
			Log.i(TAG, "TEOG2015 has been deleted ");

		}
	}

	/**
	 * Copies a data stream and closes both streams.
	 * 
	 * @param in
	 *            {@link InputStream} to copy from
	 * @param out
	 *            {@link OutputStream} to copy to
	 * @throws IOException
	 *             if an {@link IOException} occurs during reading or writing
	 */
	private void copyStream(InputStream in, OutputStream out)
			throws IOException {
		// Copies in 1024-byte chunks. read returns -1 at end of stream, and the last chunk can be
		// shorter, so len bounds each write. For example, a 2500-byte asset is written as 1024,
		// 1024 and 452 bytes.
		byte[] buf = new byte[1024];
		int len;
		try {
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/**
	 * Returns true only when the marker text appears after position 0. Null or empty input gives
	 * false, and so does a page that starts with the marker, because indexOf then returns 0, which
	 * fails the > 0 test.
	 */
	public boolean isInvalidInput(String src) {
		System.out.println("DIŞARI kontrol ediliyor");
		
		if (src == null) {
			return false;
		}
		if (src.isEmpty()) {
			return false;
		}
		if (src.indexOf("DİNLEDİGİNİZ HARF ve RAKAMLARI GİRİNİZ") > 0) {
			System.out.println(true);
			return true;
		}
		return false;
	}
	
	/**
	 * Follows the same > 0 rule as isInvalidInput but has no null check, so a null src throws
	 * NullPointerException.
	 */
	public boolean isQuestionPage(String src) {
		System.out.println("soru sayfası kontrol ediliyor");

		if (src.indexOf("cevaplayarak sisteme giriş yapınız.") > 0) {
			System.out.println(true);
			return true;
		}
		return false;
	}
	/**
	 * Selects one column from the student row with this tc. It returns "0" when no row matches and
	 * the first row when several do. A NULL column comes back as null from getString. The six
	 * getters below follow the same pattern for other columns.
	 */
	public String getFamilyRank(String studentTc){
		String familyRankRead = "0";
		SQLiteDatabase db = this.getReadableDatabase();
		

        String query ="SELECT ailesirano FROM ogrenciler WHERE tc = ?";


		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(studentTc) });
		// The count is checked before moveToFirst because reading from an empty cursor would
		// throw.
		if (cursor.getCount() == 0) {
			cursor.close();
			return familyRankRead;
		}
		cursor.moveToFirst();
		familyRankRead = cursor.getString(cursor
				.getColumnIndex("ailesirano"));
		cursor.close();

		return familyRankRead;
	}
	/**
	 * Same pattern as getFamilyRank, reading column sube.
	 */
	public String getClassSection(String studentTc){
		String classSectionRead = "0";
		SQLiteDatabase db = this.getReadableDatabase();


        String query ="SELECT sube FROM ogrenciler WHERE tc = ?";


		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(studentTc) });
		if (cursor.getCount() == 0) {
			cursor.close();
			return classSectionRead;
		}
		cursor.moveToFirst();
		classSectionRead = cursor.getString(cursor
				.getColumnIndex("sube"));
		cursor.close();

		return classSectionRead;
	}

	/**
	 * Same pattern, reading column il.
	 */
	public String getCity(String studentTc){
		String cityRead = "0";
		SQLiteDatabase db = this.getReadableDatabase();


        String query ="SELECT il FROM ogrenciler WHERE tc = ?";


		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(studentTc) });
		if (cursor.getCount() == 0) {
			cursor.close();
			return cityRead;
		}
		cursor.moveToFirst();
		cityRead = cursor.getString(cursor
				.getColumnIndex("il"));
		cursor.close();

		return cityRead;
	}

	/**
	 * Same pattern, reading column ilce.
	 */
	public String getDistrict(String studentTc){
		String districtRead = "0";
		SQLiteDatabase db = this.getReadableDatabase();


        String query ="SELECT ilce FROM ogrenciler WHERE tc = ?";


		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(studentTc) });
		if (cursor.getCount() == 0) {
			cursor.close();
			return districtRead;
		}
		cursor.moveToFirst();
		districtRead = cursor.getString(cursor
				.getColumnIndex("ilce"));
		cursor.close();

		return districtRead;
	}

	/**
	 * Same pattern, reading column dg.
	 */
	public String getBirthDay(String studentTc){
		String birthDayRead = "0";
		SQLiteDatabase db = this.getReadableDatabase();


        String query ="SELECT dg FROM ogrenciler WHERE tc = ?";


		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(studentTc) });
		if (cursor.getCount() == 0) {
			cursor.close();
			return birthDayRead;
		}
		cursor.moveToFirst();
		birthDayRead = cursor.getString(cursor
				.getColumnIndex("dg"));
		cursor.close();

		return birthDayRead;
	}

	/**
	 * Same pattern, reading column dy.
	 */
	public String getBirthYear(String studentTc){
		String birthYearRead = "0";
		SQLiteDatabase db = this.getReadableDatabase();


        String query ="SELECT dy FROM ogrenciler WHERE tc = ?";


		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(studentTc) });
		if (cursor.getCount() == 0) {
			cursor.close();
			return birthYearRead;
		}
		cursor.moveToFirst();
		birthYearRead = cursor.getString(cursor
				.getColumnIndex("dy"));
		cursor.close();

		return birthYearRead;
	}

	/**
	 * Same pattern, reading column da.
	 */
	public String getDa(String studentTc){
		String daRead = "0";
		SQLiteDatabase db = this.getReadableDatabase();


        String query ="SELECT da FROM ogrenciler WHERE tc = ?";


		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(studentTc) });
		if (cursor.getCount() == 0) {
			cursor.close();
			return daRead;
		}
		cursor.moveToFirst();
		daRead = cursor.getString(cursor
				.getColumnIndex("da"));
		cursor.close();

		return daRead;
	}

	/**
	 * Same pattern, reading column ciltno.
	 */
	public String getVolumeNumber(String studentTc){
		String volumeNumberRead = "0";
		SQLiteDatabase db = this.getReadableDatabase();


        String query ="SELECT ciltno FROM ogrenciler WHERE tc = ?";


		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(studentTc) });
		if (cursor.getCount() == 0) {
			cursor.close();
			return volumeNumberRead;
		}
		cursor.moveToFirst();
		volumeNumberRead = cursor.getString(cursor
				.getColumnIndex("ciltno"));
		cursor.close();

		return volumeNumberRead;
	}
	
	/**
	 * Returns the rows with fav '1', highest puan first. The cursor stays open for the caller to
	 * close.
	 */
	public Cursor getFavoriteSchools() {

		String selectQuery = "SELECT * FROM okullar2 WHERE fav='1' ORDER BY puan DESC";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);


		// Return school from cursor

		return cursor;
	}

	/**
	 * Builds a filtered school query. The score is parsed with Integer.valueOf, so non-numeric
	 * text throws NumberFormatException, and the parsed number is placed into the SQL text, while
	 * the other filters are bound. A city of "0" means no province filter, and empty arrays skip
	 * their IN clause. For example, city "X", towns {a,b} and no types give "AND iladi=? AND
	 * ilceadi IN (?,?)" with the arguments [X,a,b].
	 */
	public Cursor searchSchoolsByFilters(String city, String[] towns, String[] schoolTypes, String score, boolean centralized) {

		int arama = Integer.valueOf(score) + 0;

		SQLiteDatabase db = this.getReadableDatabase();

		String query = " SELECT * FROM okullar2 WHERE cast(puan as DECIMAL)<='" + arama + "' ";
		String[] cityArgs = new String[0];
		if(!city.equals("0")){
			query = query + " AND iladi=? ";
			cityArgs = new String[] { city };
		}

		if(towns.length>0){
			// nCopies with join yields one ? per town. Three towns produce "?,?,?", matching the
			// three values bound later.
			query = query + " AND ilceadi IN ("+TextUtils.join(",", Collections.nCopies(towns.length, "?"))+")";
		}

		if(schoolTypes.length>0){
			query = query + " AND okulturu IN ("+TextUtils.join(",", Collections.nCopies(schoolTypes.length, "?"))+")";
		}
		if(centralized){
			query = query + " AND merkezi='1' ";
		}

		query = query + " ORDER BY puan DESC";

		// Only the admin account gets the full result list.
		if (FirebaseAuth.getInstance().getCurrentUser() != null &&
				FirebaseAuth.getInstance().getCurrentUser().getUid().equals(context.getString(R.string.admin))) {
		}else{
			// Signed-out users also end up here, because getCurrentUser returns null for them.
			query = query + "  LIMIT 50";
		}

		Log.w("Okullar",query);

		// The argument order must match the placeholder order in the SQL: city first, then towns,
		// then school types. The nested concatArrays builds exactly that order.
		Cursor cursor = db.rawQuery(query, concatArrays(cityArgs, concatArrays(towns,schoolTypes)));
		return cursor;
	}

	/**
	 * Returns a new array holding first and then second. Lengths 1 and 2 give a 3-element array,
	 * and a null argument throws NullPointerException.
	 */
	private String[] concatArrays(String[] first, String[] second) {
		int firstLength = first.length;
		int secondLength = second.length;

		String[] result = new String[firstLength + secondLength];

		System.arraycopy(first, 0, result, 0, firstLength);
		System.arraycopy(second, 0, result, firstLength, secondLength);

		return result;
	}

	/**
	 * GROUP BY ilceadi yields one row per district name of the province. SQLite takes the bare
	 * ilcekodu column from one row of each group.
	 */
	public Cursor getDistricts(String city) {
		SQLiteDatabase db = this.getReadableDatabase();

		String query = " SELECT ilceadi,ilcekodu  FROM okullar2 WHERE iladi=?";
		query = query + " GROUP BY ilceadi ORDER BY ilceadi Asc ";


		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(city) });
		return cursor;
	}

	/**
	 * Arguments are collected only when city is not "0". With city "0", towns are ignored, and
	 * centralized alone adds the merkezi filter. An empty list is passed as null because the SQL
	 * then has no placeholders.
	 */
	public Cursor getSchoolTypes(String city,String[] towns,boolean centralized) {
		SQLiteDatabase db = this.getReadableDatabase();

		String query = " SELECT okulturu FROM okullar2 ";
		List<String> args = new ArrayList<String>();
		if(!city.equals("0")){
			query =  " SELECT okulturu FROM okullar2 " + " WHERE iladi=? ";
			args.add(city);
			if(towns!=null && towns.length>0){
				query = query + " AND ilceadi IN ("+TextUtils.join(",", Collections.nCopies(towns.length, "?"))+")";
				Collections.addAll(args, towns);
				for(String s : towns)Log.w(TAG,"Turler, ilce: "+s);
			}
			if(centralized){
				query = query + " AND merkezi='1' ";
			}
		}else if(centralized){

			query = " SELECT okulturu FROM okullar2 " + " WHERE merkezi='1' ";
		}


		query = query + " GROUP BY okulturu ORDER BY okulturu Asc ";


		Log.w(TAG," Turler: "+query);
		Cursor cursor = db.rawQuery(query, args.isEmpty()?null:args.toArray(new String[args.size()]));

		// getCount runs the query right away, so the logged count reflects the real result.
		Log.w(TAG, cursor.getCount() + " Turler: " + query);

		return cursor;
	}

	/**
	 * A value of "0" for city, town or type disables that filter. Bound values are added to args
	 * in the same order as their ? in the SQL, and the score is parsed as in
	 * searchSchoolsByFilters.
	 */
	public Cursor searchSchoolsByScore(String city, String town, String type,String score,
                                       boolean centralized) {

		int arama = Integer.valueOf(score) ;

		SQLiteDatabase db = this.getReadableDatabase();

		String query = " SELECT * FROM okullar2 WHERE puan<='" + arama + "1' ";
		List<String> args = new ArrayList<String>();
		if(!city.equals("0")){
			query = query + " AND iladi=? ";
			args.add(city);
		}

		if(!town.equals("0")){
			query = query + " AND ilceadi=? ";
			args.add(town);
		}

		if(!type.equals("0")){
			query = query + " AND okulturu=? ";
			args.add(type);
		}

		if(centralized){
			query = query + " AND merkezi='1' ";
		}


		query = query + " ORDER BY puan DESC";

		// Only the admin account gets the full result list.
		if (FirebaseAuth.getInstance().getCurrentUser() != null &&
				FirebaseAuth.getInstance().getCurrentUser().getUid().equals(context.getString(R.string.admin))) {
		}else{
			query = query + "  LIMIT 50";
		}

		Log.w("Okullar",query);

		Cursor cursor = db.rawQuery(query, args.toArray(new String[args.size()]));
		return cursor;
	}

	/**
	 * Returns every province name in ascending order as an open cursor.
	 */
	public Cursor getProvinces() {
		SQLiteDatabase db = this.getReadableDatabase();

		String query = " SELECT iladi FROM iller  ORDER BY iladi Asc ";


		Cursor cursor = db.rawQuery(query, null);
		return cursor;
	}

	/**
	 * Returns the ilkodu for a province name, or "0" when no row matches.
	 */
	public String getProvinceCode(String provinceName) {
		SQLiteDatabase db = this.getReadableDatabase();

		String query = " SELECT ilkodu FROM iller  WHERE iladi=? ";


		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(provinceName) });

		if (cursor.getCount() == 0) {
			cursor.close();
			return "0";
		}
		cursor.moveToFirst();

		String reading = cursor.getString(cursor
				.getColumnIndex("ilkodu"));
		cursor.close();

		return reading;
	}

	/**
	 * Has a side effect: when there is no connected network it shows a short toast, so it must be
	 * called on a thread with a Looper, such as the main thread.
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
	        return true;
	    }
	    Toast.makeText(context, "İnternet Bağlantısı Yok", Toast.LENGTH_SHORT).show();
	    return false;
	}


    /**
     * Splits on the header span marker and keeps the text up to the first </font> after it. If the
     * marker is absent, or sits at position 0, the default text is returned.
     */
    public String extractStudentName(String srcHtml) {


        String ad = "Ad Bulunamadı";
        if (srcHtml
                .indexOf("<span id=\"IOVPageHeader1_lblOgrenciAdi\"><font color=\"Black\">") > 0) {
            String[] div1 = srcHtml
                    .split("<span id=\"IOVPageHeader1_lblOgrenciAdi\"><font color=\"Black\">");
            String[] name = div1[1].split("</font>");
            ad = name[0];
        }
        return ad;
    }
    
    /**
     * Keeps only the first matching table, up to its first closing tag. split removes the marker,
     * so the opening text "<TABLE " is added back in front of what follows. The search for the
     * closing tag is case-sensitive and looks only for the uppercase form. The heading is added
     * even when no table is found.
     */
    public String extractNotDurumu(String srcHtml){
    	String notDurumu = "İçerik Yok";
    	
    	if (srcHtml.indexOf("<TABLE id=\"Table8")>0){
    		String[] div2 = srcHtml.split("<TABLE id=\"Table8");
			String[] notTable2 = div2[1].split("</TABLE>");
			notDurumu = "<TABLE " + notTable2[0] + "</TABLE>";
    	}
    	notDurumu = "<b>Not Durumu</b><br>" + notDurumu + "<br>";
    	
    	return notDurumu;
    	
    }
    
    /**
     * Same approach as extractNotDurumu. It opens on a lowercase table marker but still looks only
     * for the uppercase closing tag.
     */
    public String formatYilSonuNotlari(String srcHtml){
    	String yilSonuNotlari = "İçerik Yok";
    	
    	if (srcHtml.indexOf("<table class=\"frmList")>0){
    		String[] div2 = srcHtml.split("<table class=\"frmList");
			String[] notTable2 = div2[1].split("</TABLE>");
			yilSonuNotlari = "<table " + notTable2[0] + "</TABLE>";
    	}
    	yilSonuNotlari = "<b>Yıl Sonu Notları</b><br>" + yilSonuNotlari + "<br>";
    	
    	return yilSonuNotlari;
    	
    }

    /**
     * Matches the student by the id column, while updateStudentName matches by tc.
     */
    public void updateStudentDetails(String id, String name, String schoolCode) {
		
		System.out.println(name+" adlı öğrenci düzenlenecek");


		SQLiteDatabase db = this.getWritableDatabase();

		// Create a empty ContentValues we can use to update the row in the
		// database.
		ContentValues newValues = new ContentValues();

		// Assign values for each column.
		newValues.put("adi", name);
		newValues.put("okulno", schoolCode);
		db.update("ogrenciler", newValues, "id=?", new String[] { String.valueOf(id) });
	}



	/**
	 * True when at least one listeler row links this student to this school.
	 */
	public boolean isSchoolPreferred(String studentId,String schoolId) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor o = db.rawQuery(
				"SELECT sira FROM listeler WHERE ogr_id = ? AND okul_id=?",
				new String[] { String.valueOf(studentId), String.valueOf(schoolId) });

		System.out.println(studentId+" nolu öğrencinin:");
		System.out.println(schoolId+" okul tercihi:");
		System.out.println(o.getCount() == 0);
		boolean preferred = o.getCount()!=0;
		o.close();
		return preferred;
	}

	/**
	 * The order value is computed before the insert and does no duplicate check itself;
	 * addListings is what skips schools that are already listed. Returns the order value that was
	 * assigned.
	 */
	public String addListing(String studentId, String schoolId) {
		SQLiteDatabase db = this.getWritableDatabase();

		// Create a empty ContentValues we can use to insert rows into the
		// database.
		ContentValues newValues = new ContentValues();

		// Assign values for each column.
		String siraNo = nextListingOrder(studentId);

		newValues.put("ogr_id", studentId);
		newValues.put("sira", siraNo);
		newValues.put("okul_id", schoolId);

		// Insert it into the database.
		db.insert("listeler", "l_id", newValues);
		System.out.println(siraNo+". sıraya eklendi");

		return siraNo;
	}
	
	/**
	 * The parameters come in the order school then student, the reverse of addListing. Every
	 * matching row is removed, and the gap left in sira can be filled later by nextListingOrder.
	 */
	public void deleteListing(String schoolId,String studentId){
		

		SQLiteDatabase db = this.getWritableDatabase();
		
		System.out.println(schoolId+"-"+studentId);
		db.execSQL("DELETE FROM listeler WHERE okul_id = ? AND ogr_id=?",
				new Object[] { String.valueOf(schoolId), String.valueOf(studentId) });
		System.out.println(schoolId+ " nolu okul "+studentId+"den silindi");

	}
	
	/**
	 * Joins each listeler row of the student to its school and orders the rows by sira. Both
	 * tables' columns appear in each row. The cursor stays open for the caller.
	 */
	public Cursor getPreferredSchools(String studentId){
		SQLiteDatabase db = this.getReadableDatabase();
		
		String selectQuery = "SELECT * FROM okullar2 JOIN listeler ON okullar2.id=listeler.okul_id AND listeler.ogr_id=? ORDER BY sira";
		 
        Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(studentId) });
        System.out.println("Tercih edilen okul sayısı:"+c.getCount());
		return c;
	}

	/**
	 * Reads every column by name from the single matching row, or returns null when there is none.
	 * A column missing from the table gives index -1, and the read then throws. Column a is passed
	 * both as stored and after decryptValue.
	 */
	public SchoolRecord getSchoolById(String id) {
		String selectQuery = "SELECT * FROM okullar2 WHERE id = ?";


		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id) });

		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();

		String city;
		String town;
		String schoolType;
		String field;
		String points;
		String section;
		String language;
		String empty;
		String points1;
		String empty1;
		String points2;
		String empty2;
		String capacity;
		String gender;
		String duration;
		String boarding;
		int favorite;
		String code;
		String decodedCode;
		int id2;

		city = cursor.getString(cursor
				.getColumnIndex("iladi"));
		town = cursor.getString(cursor
				.getColumnIndex("ilceadi"));
		schoolType = cursor.getString(cursor
				.getColumnIndex("okulturu"));
		field = cursor.getString(cursor
				.getColumnIndex("alan"));
		points = cursor.getString(cursor
				.getColumnIndex("puan"));
		section = cursor.getString(cursor
				.getColumnIndex("dilim"));
		language = cursor.getString(cursor
				.getColumnIndex("dil"));
		empty = cursor.getString(cursor
				.getColumnIndex("bos"));
		points1 = cursor.getString(cursor
				.getColumnIndex("puan1"));
		empty1 = cursor.getString(cursor
				.getColumnIndex("bos1"));
		points2 = cursor.getString(cursor
				.getColumnIndex("puan2"));
		empty2 = cursor.getString(cursor
				.getColumnIndex("bos2"));
		capacity = cursor.getString(cursor
				.getColumnIndex("kontenjan"));
		gender = cursor.getString(cursor
				.getColumnIndex("cins"));
		duration = cursor.getString(cursor
				.getColumnIndex("sure"));
		boarding = cursor.getString(cursor
				.getColumnIndex("pansiyon"));
		favorite = cursor.getInt(cursor
				.getColumnIndex("fav"));
		code = cursor.getString(cursor
				.getColumnIndex("a"));
		decodedCode = decryptValue(code);
		id2 = cursor.getInt(cursor
				.getColumnIndex("id"));
		cursor.close();
		SchoolRecord school = new SchoolRecord(context,id2,city,town,schoolType,field,points,section,language,favorite,code,decodedCode,capacity,gender,empty,duration,boarding,points1,empty1,points2,empty2);


		return school;
	}

	/**
	 * Encrypts the plain code to match the stored hex in column a. The lookup finds a row only if
	 * encryptValue returns the same hex for this input as was stored.
	 */
	public SchoolRecord getSchoolByCode(String code2) {
		String selectQuery = "SELECT * FROM okullar2 WHERE a = ?";


		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { encryptValue(code2).trim() });

		if (cursor.getCount() == 0) {
			cursor.close();
			return null;
		}

		cursor.moveToFirst();

		String city;
		String town;
		String schoolType;
		String field;
		String points;
		String section;
		String language;
		String empty;
		String points1;
		String empty1;
		String points2;
		String empty2;
		String capacity;
		String gender;
		String duration;
		String boarding;
		int favorite;
		String code;
		String decodedCode;
		int id2;

		city = cursor.getString(cursor
				.getColumnIndex("iladi"));
		town = cursor.getString(cursor
				.getColumnIndex("ilceadi"));
		schoolType = cursor.getString(cursor
				.getColumnIndex("okulturu"));
		field = cursor.getString(cursor
				.getColumnIndex("alan"));
		points = cursor.getString(cursor
				.getColumnIndex("puan"));
		section = cursor.getString(cursor
				.getColumnIndex("dilim"));
		language = cursor.getString(cursor
				.getColumnIndex("dil"));
		empty = cursor.getString(cursor
				.getColumnIndex("bos"));
		points1 = cursor.getString(cursor
				.getColumnIndex("puan1"));
		empty1 = cursor.getString(cursor
				.getColumnIndex("bos1"));
		points2 = cursor.getString(cursor
				.getColumnIndex("puan2"));
		empty2 = cursor.getString(cursor
				.getColumnIndex("bos2"));
		capacity = cursor.getString(cursor
				.getColumnIndex("kontenjan"));
		gender = cursor.getString(cursor
				.getColumnIndex("cins"));
		duration = cursor.getString(cursor
				.getColumnIndex("sure"));
		boarding = cursor.getString(cursor
				.getColumnIndex("pansiyon"));
		favorite = cursor.getInt(cursor
				.getColumnIndex("fav"));
		code = cursor.getString(cursor
				.getColumnIndex("a"));
		decodedCode = decryptValue(code);
		id2 = cursor.getInt(cursor
				.getColumnIndex("id"));
		cursor.close();
		SchoolRecord school = new SchoolRecord(context,id2,city,town,schoolType,field,points,section,language,favorite,code,decodedCode,capacity,gender,empty,duration,boarding,points1,empty1,points2,empty2);


		return school;
	}


	/**
	 * Sets fav to "1" on the school with this id. An unknown id changes nothing.
	 */
	public void markFavorite(String id) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Create a empty ContentValues we can use to update the row in the
		// database.
		ContentValues newValues = new ContentValues();

		newValues.put("fav", ("1"));

		// Update it in the database.
		db.update("okullar2", newValues, "id=?", new String[] { String.valueOf(id) });

	}

    /**
     * Sets fav to "0"; otherwise the same as markFavorite.
     */
    public void unmarkFavorite(String id) {

        SQLiteDatabase db = this.getWritableDatabase();

        // Create a empty ContentValues we can use to update the row in the
        // database.
        ContentValues newValues = new ContentValues();

        newValues.put("fav", ("0"));

        // Update it in the database.
        db.update("okullar2", newValues, "id=?", new String[] { String.valueOf(id) });

    }

	/**
	 * Calls markFavorite once per id, each as a separate update.
	 */
	public void markFavorites(int[] ids) {
		for(int i:ids){

			this.markFavorite(""+i);

		}

	}

    /**
     * Calls unmarkFavorite once per id.
     */
    public void unmarkFavorites(int[] ids) {
        for(int i:ids){

            this.unmarkFavorite("" + i);

        }

    }

	/**
	 * Runs a query for each id before deleting, so ids that are not listed are skipped.
	 */
	public void deleteListings(String studentid,int[] ids) {
		for(int i:ids){

			if(this.isSchoolPreferred(studentid,""+i))this.deleteListing(""+i,studentid);



		}

	}

	/**
	 * Ids that are already listed are skipped. The new ones take the next free order values in
	 * array order.
	 */
	public void addListings(String studentid,int[] ids) {
		for(int i:ids){

			if(!this.isSchoolPreferred(studentid,""+i))
				this.addListing(studentid,""+i);



		}

	}


	/**
	 * Runs each line of the asset as one SQL statement, so a statement spread over several lines
	 * would fail. Returns how many lines were run. In onUpgrade, db is the handle passed to that
	 * callback.
	 */
	public int runSqlScript(SQLiteDatabase db, String scriptName)
			throws IOException {
		int statements = 0;

		InputStream x = context.getAssets().open(scriptName);
		BufferedReader r = new BufferedReader(new InputStreamReader(x));

		// One SQL statement per line.
		while (r.ready()) {
			db.execSQL(r.readLine());
			statements++;
		}

		r.close();

		return statements;
	}


	/**
	 * Matches the student by tc, unlike updateStudentDetails, which matches by id.
	 */
	public void updateStudentName( String id,String name) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Create a empty ContentValues we can use to update the row in the
		// database.
		ContentValues values = new ContentValues();
		values.put("adi", name);

		db.update("ogrenciler", values, "tc=?", new String[] { String.valueOf(id) });
	}

	/**
	 * tc gets the current time in milliseconds as text, so two calls within the same millisecond
	 * produce the same tc.
	 */
	public void addStudent(String studentName,String schoolCode) {
		

		System.out.println(studentName+" adlı öğrenci eklenecek");


		SQLiteDatabase db = this.getWritableDatabase();

		// Create a empty ContentValues we can use to insert rows into the
		// database.
		ContentValues newValues = new ContentValues();

		// Assign values for each column.
		newValues.put("adi", studentName);
		newValues.put("tc", "" + System.currentTimeMillis());
		newValues.put("okulno", schoolCode);

		// Insert it into the database.
		db.insert("ogrenciler", "tc", newValues);

	}

	public void deleteStudents(int[] ids) {

		SQLiteDatabase db = this.getWritableDatabase();
		for(int i:ids){

			// The int id is placed directly into the SQL text. Only the student rows are deleted
			// here; listeler is not touched.
			db.execSQL("DELETE FROM ogrenciler WHERE id = '"+i+"'");

		}


	}

	/**
	 * Returns every student row as an open cursor.
	 */
	public Cursor getAllStudents() {
		String selectQuery = " SELECT * FROM ogrenciler  ";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);

		// Return student from cursor

		return cursor;
	}



	/**
	 * True only for a non-empty file named <tc>.png in the TEOG2015 folder of external storage. As
	 * a side effect, it creates that folder if it is missing.
	 */
	public boolean hasCachedImage(String studentTc) {

		String extr = Environment.getExternalStorageDirectory().toString();
		File mFolder = new File(extr + "/TEOG2015");
		if (!mFolder.exists()) {
			mFolder.mkdirs();
		}
		String s = studentTc + ".png";
		File f = new File(mFolder, s);
		if (f.exists() && f.length() > 0) {
			return true;
		} else {
			return false;
		}

	}

    // Returns the first free position in the student's list.
    public String nextListingOrder(String id) {
        // Proposes each taken position plus one that is not itself taken. For stored sira values
        // 1, 2 and 4, the candidates are 2, 3 and 5; 2 is taken, so 3 and 5 remain, and with no
        // ORDER BY the row returned is whichever SQLite yields first. A student with no rows gets
        // "1".
        String selectQuery = "SELECT DISTINCT sira+1 FROM listeler WHERE sira+1 NOT IN (SELECT DISTINCT sira FROM listeler WHERE ogr_id=?) AND ogr_id=?" + " LIMIT 1";
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(id), String.valueOf(id) });

        if (cursor.getCount() == 0) {
            cursor.close();
            return "1";
        }
        cursor.moveToFirst();

        // The column is read by the name "sira+1" because the expression has no alias.
        String sira = cursor.getString(cursor
                .getColumnIndex("sira+1"));
        cursor.close();

        return sira;


    }

    /**
     * Matches the student by tc and always returns an empty string.
     */
    public String updateStudentNotes(String tc, String notlar,String yilsonu) {


        SQLiteDatabase db = this.getWritableDatabase();
        String reading = "";

        // Create a empty ContentValues we can use to update the row in the
        // database.
        ContentValues newValues = new ContentValues();

        // Assign values for each column.
        newValues.put("notlar", notlar);
        newValues.put("yilsonu",yilsonu);


        db.update("ogrenciler", newValues, "tc=?", new String[] { String.valueOf(tc) });

        return reading;
    }



    /**
     * Returns ilcekodu for the province and district names, or 0 when no row matches.
     */
    public int getDistrictCode(String provinceName, String ilceadi) {

        int reading;
        SQLiteDatabase db = this.getReadableDatabase();

        String query = " SELECT ilcekodu FROM ilceler  WHERE iladi=? AND ilceadi=?";

        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(provinceName), String.valueOf(ilceadi) });

        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }
        cursor.moveToFirst();

        reading = cursor.getInt(cursor.getColumnIndex("ilcekodu"));
        cursor.close();
        return reading;
    }

    /**
     * A missing key or malformed JSON gives an empty array, never null.
     */
    public String[] getStringArrayPref(String key) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        if (json != null) {
            try {
                JSONArray array = new JSONArray(json);
                String[] values = new String[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    values[i] = array.optString(i);
                }
                return values;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new String[0];
    }

    // Stores the values as a JSON array; an empty array removes the key.
    public void setStringArrayPref(String key, String[] values) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        JSONArray array = new JSONArray();
        for (int i = 0; i < values.length; i++) {
            array.put(values[i]);
        }
        if (values.length > 0) {
            editor.putString(key, array.toString());
        } else {
            editor.remove(key);
        }
        // commit writes synchronously, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * Returns AesCipher's output as hex. Any exception is printed and "0" is returned instead.
     */
    public String encryptValue(String val){
    	AesCipher aesCipher = new AesCipher();
    	String encoded="0";
        try {
            encoded =AesCipher.toHex(aesCipher.encrypt(val));
        } catch (Exception e) {
            e.printStackTrace();
        }
    	return encoded;
    }

    /**
     * The stored text goes to AesCipher.decrypt as is, and the bytes become a String in the
     * platform default charset. On any exception it returns "0".
     */
    public String decryptValue(String val){
		AesCipher aesCipher = new AesCipher();
		String decoded="0";
		try {
			decoded = new String(aesCipher.decrypt(val));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decoded;
    }
    
    /**
     * Looks up the row by the encrypted score and returns its decrypted, trimmed dilim, or "0"
     * when no row matches.
     */
    public String getDilimForScore(String score) {


		SQLiteDatabase db = this.getReadableDatabase();
		String reading = "nolu";


		String selectQuery = "SELECT dilim FROM dilimler WHERE puan = ?";


		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(encryptValue(score)) });
		if (cursor.getCount() == 0) {
			cursor.close();
			return "0";
		}
		cursor.moveToFirst();


		reading = cursor.getString(cursor
				.getColumnIndex("dilim"));
		cursor.close();
		reading = decryptValue(reading).trim();




		return reading;
	}
    
    /**
     * Splits the markup on </option>. For each piece it takes the value attribute and the label
     * text, decodes the label, and keeps the value when the label equals optionName, so the last
     * match wins. For example, the piece for <option value="7">&#199;AY</option> yields value "7"
     * and label "ÇAY". A piece without value=", such as the trailing text, throws inside the try
     * and is skipped.
     */
    public String extractOptionValue(String html,String optionName){
    	String[] dllValues = html.split("</option>");
    	String ilValue = "0";
    	for(int k=0;k<dllValues.length;k++){
    		try {
				String temp = dllValues[k].split("value=\"")[1];
				String key = decodeHtmlEntities(temp.split("\">")[1].split("</option>")[0]);
				String value = temp.split("\">")[0];
				if(key.equals(optionName)){
					ilValue = value;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
    	
    	
    	return ilValue;
    }
    
    /**
     * Replaces only these three numeric entities; any other entity is left as it is.
     */
    public String decodeHtmlEntities(String temp){
    	String html =  temp.replace("&#199;", "Ç");
    	html =  html.replace("&#220;", "Ü");
    	html =  html.replace("&#214;", "Ö");
    	return html;
    }


    /**
     * Same > 0 marker test as isQuestionPage, with no null check.
     */
    public boolean isHomePage(String src) {
		System.out.println("anasayfa kontrol ediliyor");


		if (src.indexOf("Önemli Notlar, Bilgiler ve Duyurular") > 0) {
			System.out.println(true);
			return true;
		}
		return false;
	}

}
