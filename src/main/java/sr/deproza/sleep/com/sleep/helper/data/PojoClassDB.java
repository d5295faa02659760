/*
 * Keeps records of an id, a name and a stream text in one SQLite table and turns them into
 * PojoFener objects. The helper creates the table when the database is first made. addRow and
 * deleteRow each open the writable database, run one statement and close it. getPojoList reads
 * every row, and getPojo reads the row with a given id, copying columns into setters by
 * case-insensitive name.
 */
package sr.deproza.sleep.com.sleep.helper.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import sr.deproza.sleep.com.sleep.helper.PojoFener;

public class PojoClassDB extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "SLEEP_DB";
    /**
     * Passed to the helper as the schema version; onUpgrade does nothing, so raising this leaves
     * an existing table as it is.
     */
    private static final int VERSION = 1;
    private static final String TABLE_NAME = "SLEEP_TABLE";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String STREAM = "stream";

    public PojoClassDB(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // id is an INTEGER PRIMARY KEY, so it must be unique; name must not be null, while stream
        // may be.
        String create_text = "CREATE TABLE IF NOT EXISTS "+ TABLE_NAME + "("
                + ID + " INTEGER NOT NULL PRIMARY KEY,"
                + NAME + " TEXT NOT NULL,"
                + STREAM +" TEXT" + ")";
        sqLiteDatabase.execSQL(create_text);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
    public void addRow(int id, String name, String stream){
        ContentValues con = new ContentValues();
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        con.put(ID,id);
        con.put(NAME,name);
        con.put(STREAM,stream);
        // On a repeated id or a null name, insert returns -1 instead of throwing, and that result
        // is dropped, so the table stays unchanged.
        sqLiteDatabase.insert(TABLE_NAME, null, con);
        sqLiteDatabase.close();
    }

    public void deleteRow(int id){
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        // The id is bound as a string argument; an id with no row deletes nothing.
        sqLiteDatabase.delete(TABLE_NAME, ID + "= ?", new String[]{String.valueOf(id)});
        sqLiteDatabase.close();
    }

    public List<PojoFener> getPojoList(){
        List<PojoFener> pojoFenersList = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_NAME;
        Cursor cursor = getReadableDatabase().rawQuery(query, null);
        try {
            while (cursor.moveToNext()) {
                PojoFener pojoFener = new PojoFener();
                // Columns are matched by name, not position, so column order does not matter and
                // other columns are skipped.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String cursorColumnName = cursor.getColumnName(i);
                    if (cursorColumnName.equalsIgnoreCase(ID)) {
                        pojoFener.setId(cursor.getInt(i));
                    } else if (cursorColumnName.equalsIgnoreCase(NAME)) {
                        pojoFener.setName(cursor.getString(i));
                    } else if (cursorColumnName.equalsIgnoreCase(STREAM)) {
                        pojoFener.setStream(cursor.getString(i));
                    }
                }
                pojoFenersList.add(pojoFener);
            }
        }catch (Exception e){
            // An error while reading is only printed, and the rows built before it are still
            // returned.
            e.printStackTrace();
        }
        cursor.close();
        return pojoFenersList;
    }
    public PojoFener getPojo(int id){
        PojoFener pojo = new PojoFener();
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
         // The id is written as a quoted literal; the column's integer affinity turns '5' into 5,
         // so it still matches.
         String query = "select * from " + TABLE_NAME + " WHERE " + ID + " = '" + id + "'";
        Cursor cursor = sqLiteDatabase.rawQuery(query, null);
        // At most one row can match the primary key; with none, the fresh empty PojoFener is
        // returned, not null.
        while (cursor.moveToNext()){
            for (int i = 0 ; i < cursor.getColumnCount();i++){
                String cursorColumnName = cursor.getColumnName(i);

                if (cursorColumnName.equalsIgnoreCase(ID)){
                    pojo.setId(cursor.getInt(i));
                }else if (cursorColumnName.equalsIgnoreCase(NAME)){
                    pojo.setName(cursor.getString(i));
                }else if (cursorColumnName.equalsIgnoreCase(STREAM)){
                    pojo.setStream(cursor.getString(i));
                }

            }
        }
        cursor.close();

        return pojo;
    }
}
