/*
 * Tests the activity's achievement store. Fetched definitions go into the achievement table at
 * most once per day, timed by the last-fetch default preference, and a failed fetch stores
 * nothing. fetches counts nogame log lines, stored counts table rows, and next writes rows of its
 * own, then asks doGetNextAchievement which row the given stats meet.
 */
package com.zalbeza.nogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.zalbeza.nogame.achievement.Achievement;
import com.zalbeza.nogame.host.AchievementServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class MainActivityTest extends GameTest {

    private long fetches() {
        return ShadowLog.getLogsForTag("nogame").stream().filter(log -> log.msg.equals("fetch achievements")).count();
    }

    private long stored() {
        try (Database db = new Database(activity)) {
            return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "achievement");
        }
    }

    @Test
    public void theServersAchievementsAreFetchedOnceADay() throws Exception {
        owned();
        assertEquals(1, fetches());
        // The served definitions fill 5 rows.
        assertEquals(5, stored());
        owned();
        assertEquals("not again within 24 hours", 1, fetches());

        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("last-fetch", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).commit();
        launchGame();
        owned();
        assertEquals(2, fetches());
        assertEquals("nothing stored twice", 5, stored());
    }

    @Test
    public void withTheServerDownNothingIsStoredAndTheNextCallFetchesAgain() throws Exception {
        AchievementServer.stop();
        // With the server down, owned still answers, with an empty list.
        assertEquals(0, owned().size());
        assertEquals(0, stored());

        AchievementServer.start();
        owned();
        // The failed attempt was logged as a fetch too, so the retry makes 2.
        assertEquals(2, fetches());
        assertEquals(5, stored());
    }

    // The conditions of doGetNextAchievement, on definitions of the test's own: "owned " marks one as owned.
    private String next(int score, int crashes, int playTime, String... conditions) throws Exception {
        // Stopped so that no fetch can replace the rows written here.
        AchievementServer.stop();
        try (Database database = new Database(activity)) {
            SQLiteDatabase db = database.getWritableDatabase();
            db.execSQL("DELETE FROM achievement");
            for (int i = 0; i < conditions.length; i++) {
                boolean owned = conditions[i].startsWith("owned ");
                db.execSQL("INSERT INTO achievement (name, description, is_mine, condition) VALUES (?, ?, ?, ?)",
                        new Object[] {"n" + i, "d" + i, owned ? 1 : 0, conditions[i].replace("owned ", "")});
            }
        }
        GameStats stats = new GameStats();
        stats.score = score;
        stats.crashes = crashes;
        stats.playTime = playTime;
        List<Achievement> answer = new ArrayList<>();
        activity.doGetNextAchievement(stats, answer::add);
        idleUntil(() -> !answer.isEmpty());
        // A null answer means no unowned row holds, and it becomes a null name.
        return answer.get(0) == null ? null : answer.get(0).name;
    }

    @Test
    public void eachSubjectAndOperatorIsComparedAndEveryPartMustHold() throws Exception {
        assertEquals("n0", next(5, 0, 0, "s>4"));
        assertNull(next(5, 0, 0, "s>5"));
        assertEquals("n0", next(0, 2, 0, "c=2"));
        assertNull(next(0, 3, 0, "c=2"));
        assertEquals("n0", next(0, 0, 2, "t<3"));
        assertNull(next(0, 0, 3, "t<3"));
        // Comparisons are strict: at play time 10, t<10 fails, so n0 is passed over and n1
        // answers; at score 1, s>1 fails.
        assertEquals("n1", next(2, 0, 10, "s>1 t<10", "s>1 t<11"));
        assertNull(next(1, 0, 5, "s>1 t<10"));
    }

    @Test
    public void ownedAchievementsAreCountedAndSkipped() throws Exception {
        // a=0 fails and a=1 holds with one owned row, so a counts owned achievements; n0 is
        // skipped even though its condition holds.
        assertEquals("n2", next(1, 0, 0, "owned s>0", "a=0", "a=1"));
    }

    @Test
    public void aMalformedConditionNeverHolds() throws Exception {
        assertNull(next(9, 9, 9, "x>1", "s>", "s", "s!1", "s>1x"));
    }
}
