/*
 * Wraps a read-write SQLite database kept at a fixed path under the app's data directory. The
 * constructor first copies a bundled asset over that file when the database version stored in
 * preferences is not 29, then opens it. Query methods return cursors for the caller to close,
 * except getRecipeDetailInfo, which maps one recipe row into a RecipeDetailInfo. Write methods
 * insert, update or delete rows in Frequency, Grocery and Diagnosis. The transaction methods pass
 * straight through and must be called in the order begin, set successful, end. After close, mDB is
 * null, so any further call would throw.
 */
package com.lge.android.oven_ces.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.lge.android.oven_ces.refrecipe.RecipeDetailInfo;
import com.lge.android.oven_ces.refrecipe.RefDataRow;
import com.lge.android.oven_ces.util.LLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DbManager
{
	private static final String TAG = DbManager.class.getSimpleName();
	private static final String DB_NAME = "oven.db";
	/**
	 * Resolves to the standard databases folder of this package inside the device data directory.
	 */
	private static final String DB_FULL_PATH = Environment.getDataDirectory() + "/data/" + "com.lge.android.oven_ces" + "/databases/";
	private SQLiteDatabase mDB = null;
	
	/** Constructor
	 * database instance 를 초기화한다. 
	 * @param context context
	 */
	public DbManager(Context context)
	{
		try {
			// An IOException from the copy is only printed, so openDatabase then runs against
			// whatever file already sits at the path.
			copyDbFile(context);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		mDB = SQLiteDatabase.openDatabase(DB_FULL_PATH+DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);	
	}
	
	/** database 를 닫는다 */
	public void close()
	{
		if (mDB != null)
			mDB.close();
		// Clearing the field makes a second close do nothing.
		mDB = null;
	}
	
	
	public Cursor getRefMainData(String selection, String[] selectionArg, String groupby){
		// Reads the recipe table with the RefDataRow projection, ordered by _id. The group-by
		// clause is passed through with no having clause.
		return mDB.query("recipe", RefDataRow.REFPROJECTION_RECIPE, selection, selectionArg,groupby, null, "_id asc");
		
	}
	public RecipeDetailInfo getRecipeDetailInfo(int recipeId) {
		Cursor mCursor;
		RecipeDetailInfo mRecipeDetail = null;
		
		LLog.d(TAG, "fuck..."+String.valueOf(recipeId));
		
		// The id is bound as a "?" argument instead of being concatenated into the SQL.
		mCursor = mDB.query("recipe",
				RefDataRow.REFPROJECTION_RECIPE, "_id=?",
				new String[]{String.valueOf(recipeId)}, null, null, null);
		
		// When no row matches, the method returns null.
		if(mCursor!=null && mCursor.moveToFirst()){
			mRecipeDetail = new RecipeDetailInfo();
			
			// Each name looked up must be in RefDataRow.REFPROJECTION_RECIPE. For a missing column
			// getColumnIndex returns -1, and the read then fails.
			mRecipeDetail.setRecipeName(mCursor.getString(mCursor.getColumnIndex("RecipeName")));
			mRecipeDetail.setCourse(mCursor.getString(mCursor.getColumnIndex("Course")));
			mRecipeDetail.setCourseCode(mCursor.getString(mCursor.getColumnIndex("CourseCode")));
			mRecipeDetail.setCuisine(mCursor.getString(mCursor.getColumnIndex("Cuisine")));
			mRecipeDetail.setCuisineCode(mCursor.getString(mCursor.getColumnIndex("CuisineCode")));
			mRecipeDetail.setTotalTime(mCursor.getString(mCursor.getColumnIndex("TotalTime")));
			mRecipeDetail.setPrepTime(mCursor.getString(mCursor.getColumnIndex("PrepTime")));
			mRecipeDetail.setCookTime(mCursor.getString(mCursor.getColumnIndex("CookTime")));
			mRecipeDetail.setServes(mCursor.getString(mCursor.getColumnIndex("Serves")));
			mRecipeDetail.setDesc(mCursor.getString(mCursor.getColumnIndex("Desc")));
			mRecipeDetail.setFoodB(mCursor.getString(mCursor.getColumnIndex("FoodB")));
			mRecipeDetail.setMajor(mCursor.getString(mCursor.getColumnIndex("Major")));
			mRecipeDetail.setMinor(mCursor.getString(mCursor.getColumnIndex("Minor")));
			mRecipeDetail.setFoodP(mCursor.getString(mCursor.getColumnIndex("FoodP")));
			

			mRecipeDetail.setFavorite(mCursor.getInt(mCursor.getColumnIndex("favorite")));
			mCursor.close();
			mCursor= null;
		}
		return mRecipeDetail;
	}
	
	
	public Cursor getMainData(String selection, String[] selectionArg, String groupby)
	{
		// Rows are sorted by code ascending, which is also the _id alias set in PROJECTION_MAIN.
		return mDB.query(DataRow.TBN_MAIN, DataRow.PROJECTION_MAIN, selection, selectionArg, groupby, null, DataRow.CLN_CODE + " asc");
	}
	
	public Cursor getStepData(String selection, String[] selectionArg, String groupby)
	{
		return mDB.query(DataRow.TBN_STEP, DataRow.PROJECTION_STEP, selection, selectionArg, groupby, null, DataRow.CLN_STEP + " asc");
	}
	
	public Cursor getModelData()
	{
		return mDB.query(DataRow.TBN_MODEL, DataRow.PROJECTION_MODEL, null, null, null, null, DataRow.CLN_PRODUCT + " asc");
	}
	
	public Cursor getFrequencyData()
	{
		String[] COLS = new String[] { DataRow.CLN_NAME, DataRow.CLN_FREQUENCY };
		return mDB.query(DataRow.TBN_FREQUENCY, COLS, null, null, null, null, null);
	}
	
	public Cursor getGroceryData()
	{
		String[] COLS = new String[] { DataRow.CLN_NAME, DataRow.CLN_PURCHASE };
		return mDB.query(DataRow.TBN_GROCERY, COLS, null, null, null, null, null);
	}
	
	public Cursor getFrequencyDataEx(String limit)
	{
		String[] COLS = new String[] { DataRow.CLN_NAME, DataRow.CLN_FREQUENCY };
				// Returns the top rows by frequency. For example, a limit of "5" gives the five
				// most frequent names. Unlike getFrequencyData(String), it leaves out _id.
				return mDB.query(DataRow.TBN_FREQUENCY, COLS, null, null, null, null, DataRow.CLN_FREQUENCY + " DESC", limit);
	}
	
	public Cursor getFrequencyData(String limit)
	{
		String[] COLS = new String[] { DataRow._ID, DataRow.CLN_NAME, DataRow.CLN_FREQUENCY };
		return mDB.query(DataRow.TBN_FREQUENCY, COLS, null, null, null, null, DataRow.CLN_FREQUENCY + " DESC", limit);
	}
	
	public Cursor getDiagnosisRusult()
	{
		String[] COLS = new String[] { DataRow.CLN_DIAG_RESULT, DataRow.CLN_DIAG_RESULT_TAB,
				DataRow.CLN_DIAG_RESULT_DETAIL, DataRow.CLN_DIAG_SOLUTION };
		return mDB.query(DataRow.TBN_DIAGNOSIS_DATA, COLS, null, null, null, null, null);
	}
	
	public void beginTransaction()
	{
		// End a transaction without calling setTransactionSuccessful first and SQLite rolls back
		// every write made since begin.
		mDB.beginTransaction();
	}
	
	public void setTransactionSuccessful()
	{
		mDB.setTransactionSuccessful();
	}
	
	public void endTransaction()
	{
		mDB.endTransaction();
	}
	
	public void setFrequencyData(ContentValues cv)
	{
		mDB.insert(DataRow.TBN_FREQUENCY, null, cv);
	}
	
	public void setGroceryData(ContentValues cv)
	{
		mDB.insert(DataRow.TBN_GROCERY, null, cv);
	}
	
	public void updateGroceryData(ContentValues cv, String name)
	{
		// Updates every row whose name equals the argument, so duplicate names are all changed.
		mDB.update(DataRow.TBN_GROCERY, cv, DataRow.CLN_NAME + "=?", new String[] { name });
	}
	
	public int removeGroceryData(String name)
	{
		// Returns the number of rows deleted, which is 0 when no name matches.
		return mDB.delete(DataRow.TBN_GROCERY, DataRow.CLN_NAME + "=?", new String[] { name });
	}
	
	public void updateFrequencyData(ContentValues cv, String name)
	{
		mDB.update(DataRow.TBN_FREQUENCY, cv, DataRow.CLN_NAME + "=?", new String[] { name });
	}
	
	public Cursor getDiagnosisData()
	{
		String[] COLS = new String[] { DataRow._ID, DataRow.CLN_DATE, DataRow.CLN_TYPE, DataRow.CLN_RESULT_1,
				DataRow.CLN_RESULT_2, DataRow.CLN_RESULT_3, DataRow.CLN_RESULT_4 };
		return mDB.query(DataRow.TBN_DIAGNOSIS, COLS, null, null, null, null, DataRow._ID + " ASC");
	}
	
	public int removeDiagnosisData(int id)
	{
		return mDB.delete(DataRow.TBN_DIAGNOSIS, DataRow._ID + "=?", new String[] { Integer.toString(id) });
	}
	
	public long addDiagnosisData(ContentValues cv)
	{
		// Returns the new row id, or -1 when the insert fails.
		return mDB.insert(DataRow.TBN_DIAGNOSIS, null, cv);
	}
	
	/** Copies the bundled database from assets when the stored DB version differs */
	public void copyDbFile(Context ctx) throws IOException {
		File f = new File(DB_FULL_PATH);
		File f1 = new File(f,DB_NAME);
		if(f1.exists() == true){
			LLog.i(TAG, "DB file exists");
		}
		else
		{
			// mkdir creates only the last folder, so the parent data directory must already exist.
			f.mkdir();
			f1.createNewFile();
		}
		
		int ver = PrefManager.getPreferenceDBVer(ctx);
		LLog.i(TAG, "DB ver : "+ver);
		// Any stored version other than 29 causes a full overwrite, and FileOutputStream truncates
		// the file first. That also discards rows the app wrote to Frequency, Grocery or
		// Diagnosis. Raising the version means changing both this check and the value saved below.
		if(ver != 29)
		{
			{
				// The asset is copied byte for byte into oven.db and then opened as the database.
				InputStream is = ctx.getResources().getAssets().open("data/oven.ogg", AssetManager.ACCESS_BUFFER);

				File outFile = new File(DB_FULL_PATH+DB_NAME);

				LLog.i(TAG, "create DB file");
				outFile.createNewFile();
				FileOutputStream myOutput = new FileOutputStream(outFile);

				BufferedInputStream bin = new BufferedInputStream(is);
				BufferedOutputStream bout = new BufferedOutputStream(myOutput);

				int length = 0;
				byte[] buffer = new byte[1024];

				// Each pass reads up to 1024 bytes and writes exactly the number read, so the last
				// partial block is copied without padding.
				while((length = bin.read(buffer)) > 0){
					bout.write(buffer, 0, length);
				}

				// Closing the buffered stream flushes its remaining bytes before the version is
				// recorded.
				bout.close();
				bin.close();
				myOutput.close();
				is.close();

				// The version is saved only after a complete copy, so an interrupted copy is
				// repeated on the next start.
				PrefManager.setPreferenceDBVer(ctx, 29);
			}
		}
	}
}
