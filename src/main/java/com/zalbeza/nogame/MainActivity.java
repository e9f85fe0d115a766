/*
 * Hosts the libGDX game on Android and answers its achievement requests from a local SQLite table,
 * which is filled from a remote fetcher. Requests to load or pick achievements are posted to the
 * UI thread, which starts an AsyncTask. Its background step reads every row through
 * loadAllAchievements, and the result reaches the callback in onPostExecute. loadAllAchievements
 * calls fetchAchievements when the table is empty or the last fetch is more than a day old, and
 * keeps the fetch time in shared preferences so it survives restarts. getNextAchievement tests
 * each unearned achievement's condition string against the supplied stats.
 */
package com.zalbeza.nogame;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.zalbeza.nogame.achievement.Achievement;
import com.zalbeza.nogame.achievement.AchievementFetcher;
import com.zalbeza.nogame.achievement.OnLoadAchievements;
import com.zalbeza.nogame.achievement.OnNextAchievement;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class MainActivity extends AndroidApplication implements AndroidApi {

    private static final String TAG = "nogame";

    private Database db;
    /**
     * Milliseconds since the epoch of the last remote fetch, or 0 if none; read in onCreate and
     * updated by loadAllAchievements.
     */
    private long lastFetch;
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The default of 0 makes the day-old check true on first launch, so the first load always
        // fetches.
        lastFetch = prefs.getLong("last-fetch", 0);

        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        // Selects the GL ES 1.x backend instead of 2.0.
        cfg.useGL20 = false;

        db = new Database(getApplicationContext());

        // Passes this activity to GameKeeper, so the game reaches the achievement methods below
        // through it.
        initialize(new GameKeeper(this), cfg);
    }

    @Override
    public void loadAchievements(final OnLoadAchievements callback) {
        // The AsyncTask is created and executed on the UI thread, whatever thread calls this
        // method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doLoadAchievements(callback);
            }
        });
    }

    private void doLoadAchievements(final OnLoadAchievements callback) {
        // Filled in doInBackground and read in onPostExecute; AsyncTask orders those two steps, so
        // no locking is needed.
        final ArrayList<Achievement> achievements = new ArrayList<Achievement>();
        new AsyncTask <Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                // Can block on a network fetch, which is why it runs in the background step.
                ArrayList<Achievement> achievementsArray = loadAllAchievements();

                for (Achievement a : achievementsArray) {
                    // Only earned achievements are delivered; when none are earned the callback
                    // gets an empty list.
                    if (a.isMine) {
                        achievements.add(a);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                callback.onAchievementsLoaded(achievements);
            }
        }.execute();
    }

    @Override
    public void getNextAchievement(final GameStats stats, final OnNextAchievement callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                doGetNextAchievement(stats, callback);
            }
        });
    }

    /**
     * Gives the callback the first unearned achievement whose condition holds for the stats, or
     * null if none does.
     */
    public void doGetNextAchievement(final GameStats stats, final OnNextAchievement callback) {
        final ArrayList<Achievement> results = new ArrayList<Achievement>();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                Log.i(TAG, "get next achievement");
                // The count of earned achievements is the value of the 'a' subject in conditions.
                int numAchievements = 0;
                ArrayList<Achievement> all = loadAllAchievements();

                for (Achievement a : all) {
                    if (a.isMine) {
                        numAchievements++;
                    }
                }

                for (Achievement candidate : all) {
                    if (candidate.isMine) {
                        continue;
                    }

                    boolean ok = true;
                    int stringIndex = 0;

                    // A condition is a series of clauses separated by spaces, and every clause
                    // must hold; for example, "s>100 c<3" with score 150 and crashes 2 passes both
                    // clauses.
                    String condition = candidate.condition;

                    while (ok && stringIndex < condition.length()) {
                        // parse a single condition:
                        //   [acst] [<=>] dddd

                        // parse a subject
                        int value = 0;
                        char c;

                        // Subject letter: a = earned count, s = score, c = crashes, t = play time;
                        // any other character fails the clause.
                        c = condition.charAt(stringIndex++);
                        switch (c) {
                            case 'a':
                                value = numAchievements;
                                break;
                            case 's':
                                value = stats.score;
                                break;
                            case 'c':
                                value = stats.crashes;
                                break;
                            case 't':
                                value = stats.playTime;
                                break;
                            default:
                                ok = false;
                                break;
                        }

                        // A subject with nothing after it fails, and break leaves the parse loop
                        // with ok false.
                        if (!ok || stringIndex == condition.length()) {
                            ok = false;
                            break;
                        }

                        // parse an operator
                        char op = condition.charAt(stringIndex++);
                        // The operator must be followed by at least one character; if that is not
                        // a digit, the number stays 0.
                        if (stringIndex == condition.length()) {
                            ok = false;
                            break;
                        }

                        // parse an integer
                        int number = 0;
                        // Digits build the number in base 10, so "250" goes 2, 25, 250; more
                        // digits than an int holds wrap silently.
                        while (stringIndex < condition.length()) {
                            c = condition.charAt(stringIndex);
                            if (!Character.isDigit(c)) {
                                break;
                            } else {
                                stringIndex++;
                                number = number * 10 + Character.getNumericValue(c);
                            }
                        }

                        // now test this
                        switch (op) {
                            // Only strict comparisons exist, so "at least 10 crashes" must be
                            // written c>9; an unknown operator fails the clause.
                            case '>':
                                if (value > number) {
                                    ok = true;
                                } else {
                                    ok = false;
                                }
                                break;
                            case '=':
                                if (value == number) {
                                    ok = true;
                                } else {
                                    ok = false;
                                }
                                break;
                            case '<':
                                if (value < number) {
                                    ok = true;
                                } else {
                                    ok = false;
                                }
                                break;
                            default:
                                ok = false;
                                break;
                        }

                        // skip whitespace
                        while (stringIndex < condition.length() && condition.charAt(stringIndex) == ' ') {
                            stringIndex++;
                        }
                    }

                    // ok is true here only if every clause held, or if the condition was empty and
                    // the loop never ran.
                    if (ok) {
                        results.add(candidate);
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Only the first match is reported, in row order from loadAllAchievements, where
                // newly fetched entries come after stored rows.
                if (results.size() > 0) {
                    callback.onNextAchievement(results.get(0));
                } else {
                    callback.onNextAchievement(null);
                }
            }
        }.execute();
    }

    @Override
    public void saveAchievement(final String name) {
        // Unlike the other entry points, this creates the AsyncTask on the calling thread and
        // reports nothing back.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                Log.i(TAG, "save achievement " + name);
                SQLiteDatabase sqldb = db.getWritableDatabase();
                // The name is bound as a parameter. A name with no row changes nothing, and saving
                // an already earned one writes 1 again.
                sqldb.execSQL("UPDATE achievement SET is_mine = 1 WHERE name = ?", new String[] { name });
                return null;
            }
        }.execute();
    }

    /**
     * Reads every row and collects the names into known, so fetchAchievements can skip names
     * already stored.
     */
    private ArrayList<Achievement> loadAllAchievements() {
        HashSet<String> known = new HashSet<String>();
        ArrayList<Achievement> achievements = new ArrayList<Achievement>();
        SQLiteDatabase sqldb = db.getWritableDatabase();
        Cursor cursor = sqldb.rawQuery("SELECT * FROM achievement", null);
        try {
            // Column indexes are looked up by name once, so the column order of SELECT * does not
            // matter.
            int namePos = cursor.getColumnIndex("name");
            int descriptionPos = cursor.getColumnIndex("description");
            int isMinePos = cursor.getColumnIndex("is_mine");
            int conditionPos = cursor.getColumnIndex("condition");
            while (cursor.moveToNext()) {
                Achievement achievement = new Achievement();
                achievement.name = cursor.getString(namePos);
                achievement.description = cursor.getString(descriptionPos);
                // Any is_mine value other than 1 counts as unearned.
                achievement.isMine = cursor.getInt(isMinePos) == 1;
                achievement.condition = cursor.getString(conditionPos);
                achievements.add(achievement);
                known.add(achievement.name);
            }
        } finally {
            cursor.close();
        }

        // if there are no achievements yet or we haven't checked for new
        // achievements in the past 24 hours - go ahead and check
        Date currTime = new Date();
        // The window is 24*60*60*1000 = 86,400,000 ms. The time is recorded even when the fetch
        // returns null, so a failed fetch is retried within the day only while the table stays
        // empty.
        if (achievements.size() == 0 || currTime.getTime() - lastFetch > 24 * 60 * 60 * 1000) {
            fetchAchievements(sqldb, known, achievements);
            lastFetch = currTime.getTime();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("last-fetch", lastFetch);
            // commit writes synchronously, which this background thread allows.
            editor.commit();
        }

        return achievements;
    }

    /**
     * Appends fetched achievements whose names are not in known to the caller's list, and inserts
     * them as rows in one transaction; a null fetch result changes nothing.
     */
    public void fetchAchievements(SQLiteDatabase sqldb, HashSet<String> known, ArrayList<Achievement> achievements) {
        Log.i(TAG, "fetch achievements");
        AchievementFetcher fetcher = new AchievementFetcher();
        ArrayList<Achievement> fetched = fetcher.fetch();
        if (fetched != null) {
            boolean haveNew = false;
            for (Achievement a : fetched) {
                    if (!known.contains(a.name)) {
                        achievements.add(a);
                        haveNew = true;
                    }
            }

            // The transaction is opened only when at least one new name was found.
            if (haveNew) {
                sqldb.beginTransaction();
                try {

                    // The statement is compiled once and rebound for each new row.
                    SQLiteStatement stmt = sqldb.compileStatement("INSERT INTO achievement (name, description, is_mine, condition) VALUES (?, ?, ?, ?)");
                    for (Achievement a : fetched) {
                        if (!known.contains(a.name)) {
                            stmt.bindString(1, a.name);
                            stmt.bindString(2, a.description);
                            // New rows are always stored as unearned, whatever isMine the fetched
                            // object had.
                            stmt.bindLong(3, 0);
                            stmt.bindString(4, a.condition);
                            stmt.executeInsert();
                            stmt.clearBindings();
                        }
                    }
                    stmt.close();
                    // Marks the transaction for commit; if an insert throws, this is skipped and
                    // endTransaction rolls back every insert.
                    sqldb.setTransactionSuccessful();

                } finally {
                    sqldb.endTransaction();
                }
            }
        }
    }

}
