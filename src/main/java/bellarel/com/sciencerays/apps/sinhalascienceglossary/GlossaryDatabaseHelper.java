/*
 * Provides the app's glossary from a SQLite file shipped in assets. prepareDatabase copies that
 * file into the app's database folder the first time. After that, the query methods read
 * glossary_table and return the columns rowid, EN, SI, CA in that order, which callers read by
 * index. Searches match against the column named by SinhalaSearchFragment.languageCode.
 */
package bellarel.com.sciencerays.apps.sinhalascienceglossary;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GlossaryDatabaseHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    /**
     * Static and reset by every constructor, so it holds the most recent context's database folder
     * with a trailing separator. Any method that builds paths needs a helper to have been
     * constructed first.
     */
    private static String DB_PATH;
    private static String DB_NAME = "glossary.db";
    private SQLiteDatabase database;
    public final Context context;


    public GlossaryDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;
    }

    /**
     * Copies the asset byte for byte in 1024-byte chunks, replacing whatever file already sits at
     * the target path.
     */
    private void copyDatabaseFromAssets() throws IOException {
        // Open your local db as the input stream
        InputStream myInput = context.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // Transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        // Stops once read reports no more bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Probes for the file by opening it read-only. A failing open throws SQLiteException, which
     * here just means no copy has been made yet.
     */
    private boolean databaseExists() {
        SQLiteDatabase checkDB = null;

        try {
            String databasePath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(databasePath, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException ignored) {
            // Database does not exist yet.
        }

        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Runs a shell command that recursively removes the whole database folder. The success
     * snackbar appears once the process is started, not once deletion finishes, because exec does
     * not wait for it.
     */
    public void clearSavedData() {
        File databaseFolder;
        databaseFolder = new File(DB_PATH);
        if (databaseFolder.exists()) {
            String deleteCmd = "rm -r " + DB_PATH;
            Runtime runtime = Runtime.getRuntime();
            try {
                runtime.exec(deleteCmd);
                MainActivity.showSnackbar("Successfully Cleared saved data");
            } catch (Exception e) {
                MainActivity.showSnackbar("Unable to clear app data." +
                        "Please restart the app and try again");
            }
        }
    }

    /**
     * Extracts each zip entry to location plus the entry name, so location must end with a
     * separator. The location folder itself is created first if missing.
     */
    void unzipAsset(String zipname, String location) throws IOException {
        int size;
        final int BUFFER_SIZE = 1024;

        File f = new File(location);
        if (!f.exists()) {
            f.mkdirs();
        }

        InputStream is = context.getAssets().open(zipname);
        BufferedInputStream bis = new BufferedInputStream(is);
        ZipInputStream zis = new ZipInputStream(bis);
        try {
            String filename;
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();

                OutputStream fout = new FileOutputStream(location
                        + filename);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buffer = new byte[BUFFER_SIZE];

                // Each chunk passes through bos and is written to the file, then bos is reset so
                // the next write holds only the next chunk.
                while ((size = zis.read(buffer)) != -1) {
                    bos.write(buffer, 0, size);
                    fout.write(bos.toByteArray());
                    bos.reset();
                }

                fout.flush();
                fout.close();
            }
        } finally {
            zis.close();
            is.close();
        }
    }

    /**
     * Does work only when the database file can't be opened; an existing file is left untouched.
     */
    public void prepareDatabase() throws IOException {
        File folder = new File(DB_PATH);
        if (!folder.exists()) {
            folder.mkdir();
        }

        if (!databaseExists()) {
            // Opening and closing through SQLiteOpenHelper creates the database file in the
            // folder, which the copy then overwrites.
            this.getReadableDatabase();
            this.close();
            copyDatabaseFromAssets();

            try {
                // The same asset is also read as a zip into the folder. An IOException there is
                // ignored, so the raw copy written above stays in place.
                unzipAsset(DB_NAME, DB_PATH);
            } catch (IOException ignored) {
            }
        }
    }

    public Cursor searchPrefix(String query) {
        // Doubling single quotes keeps the query inside the SQL string literal, so "Newton's"
        // becomes "Newton''s". Up to 5 rows whose column starts with the query are returned.
        query = query.replaceAll("'", "''");
        String languageCode = SinhalaSearchFragment.languageCode;
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select rowid,EN,SI,CA from glossary_table " +
                        "WHERE " + languageCode + " Like '" + query + "%' LIMIT 5",
                null);
    }

    public Cursor searchContaining(String query) {
        String languageCode = SinhalaSearchFragment.languageCode;
        SQLiteDatabase db = this.getReadableDatabase();
        query = query.replaceAll("'", "''");
        // Returns up to 5 rows containing the query, ranked exact match first, then prefix, then
        // any other. For "acid", a row "acid" ranks 1, "acidic" 2 and "amino acid" 3; rows within
        // a rank have no set order.
        return db.rawQuery("select rowid,EN,SI,CA from glossary_table " +
                        "WHERE " + languageCode + " LIKE '%" + query + "%' " +
                        "ORDER BY (CASE WHEN " + languageCode + " = '" + query + "' " +
                        "THEN 1 WHEN " + languageCode + " LIKE '" + query + "%' " +
                        "THEN 2 ELSE 3 END) " +
                        "LIMIT 5",
                null);
    }

    /**
     * Returns ten rows in a fresh random order on each call.
     */
    public Cursor randomWords() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("select rowid,EN,SI,CA from glossary_table " +
                "ORDER BY RANDOM() " +
                "LIMIT 10", null);
    }

    /**
     * Returns four strings indexed like the query columns. When no row has the id, slot 0 is
     * "Nope" and the rest stay null.
     */
    public String[] getWordById(String id) throws SQLException {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] resultString = new String[4];
        Cursor cursor = db.rawQuery("SELECT rowid,EN,SI,CA FROM glossary_table where rowid = '" + id + "'", null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                resultString[0] = cursor.getString(0);
                resultString[1] = cursor.getString(1);
                resultString[2] = cursor.getString(2);
                resultString[3] = cursor.getString(3);
            } else {
                resultString[0] = "Nope";
            }
        }
        cursor.close();
        return resultString;
    }

    @Override
    public synchronized void close() {
        if (database != null)
            database.close();

        super.close();

    }

    /**
     * Empty because the schema and data come from the copied asset file rather than being created
     * here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /*NOP*/
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        /*NOP*/
    }
}
