/*
 * Callback that receives the list of earned achievements once loading finishes.
 */
package com.zalbeza.nogame.achievement;

import java.util.ArrayList;

public interface OnLoadAchievements {
    void onAchievementsLoaded(ArrayList<Achievement> achievements);
}
