/*
 * Keeps a prebuilt SQLite dictionary in the app's databases directory. The constructor copies the
 * asset of the same name there when the file is missing, then opens the file through
 * SQLiteOpenHelper at schema version 2. When the stored version is lower, onUpgrade only raises a
 * flag, and a later refreshDatabase call deletes the file and copies the asset again. openDatabase
 * and close manage a second handle held in a field, beside the one SQLiteOpenHelper manages
 * itself.
 */
package com.pelrotix.www.accessibledictionaryoffline;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DictionaryDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Static, so every instance shares it, and each constructor overwrites it along with
     * databasePath.
     */
    private static String databaseName = "dictionary.sqlite";
    private static String databasePath = "";
    private final Context context;
    private boolean upgradeNeeded = false;
    private SQLiteDatabase database;

    public DictionaryDatabaseHelper(Context context, String dbName)
    {
        super(context, dbName, null, 2);
        databaseName = dbName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            databasePath = context.getApplicationInfo().dataDir + "/databases/";
        } else
        {
            databasePath = "/data/data/" + context.getPackageName() + "/databases/";
        }
        this.context = context;
        // The copy must come before getReadableDatabase, or the helper would first create an empty
        // database file; the file would then exist and the asset would never be copied.
        prepareDatabase();
        getReadableDatabase();
    }

    private boolean databaseExists()
    {
        File dbFile = new File(databasePath + databaseName);
        return dbFile.exists();
    }

    // Copies the bundled database from the assets when it is not present yet
    private void prepareDatabase()
    {
        if (!databaseExists())
        {
            // Opening and closing here creates an empty database file and its directory, so the
            // FileOutputStream in copyDatabase can open the path; the copy then overwrites that
            // file.
            getReadableDatabase();
            close();
            try
            {
                copyDatabase();
            } catch (IOException e)
            {
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private void copyDatabase() throws IOException
    {
        InputStream inputStream = context.getAssets().open(databaseName);
        OutputStream outputStream = new FileOutputStream(databasePath + databaseName);
        byte[] buffer = new byte[1024];
        while (true)
        {
            // read returns -1 at the end of the stream, which ends the loop through the else
            // branch.
            int length = inputStream.read(buffer);
            if (length > 0)
            {
                outputStream.write(buffer, 0, length);
            } else
            {
                outputStream.flush();
                outputStream.close();
                inputStream.close();
                return;
            }
        }
    }

    public void refreshDatabase()
    {
        if (upgradeNeeded)
        {
            File dbFile = new File(databasePath + databaseName);
            if (dbFile.exists())
            {
                // With the file gone, prepareDatabase sees it as missing and copies the asset
                // afresh.
                dbFile.delete();
            }
            prepareDatabase();
            upgradeNeeded = false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (newVersion > oldVersion)
        {
            upgradeNeeded = true;
        }
    }

    public boolean openDatabase()
    {
        database = SQLiteDatabase.openDatabase(databasePath + databaseName, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        if (database != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public synchronized void close()
    {
        if (database != null)
        {
            database.close();
        }
        super.close();
    }
}
