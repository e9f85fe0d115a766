/*
 * Platform callbacks the game needs: save an achievement, choose the next one, and load all
 * achievements.
 */
package com.zalbeza.nogame;

import com.zalbeza.nogame.achievement.OnLoadAchievements;
import com.zalbeza.nogame.achievement.OnNextAchievement;

public interface AndroidApi {
    void saveAchievement(String name);
    void getNextAchievement(GameStats stats, OnNextAchievement onNextAchievement);
    void loadAchievements(OnLoadAchievements onLoadAchievements);
}
