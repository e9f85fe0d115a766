/*
 * Callback that receives the next reachable achievement, or null if none qualifies.
 */
package com.zalbeza.nogame.achievement;

public interface OnNextAchievement {
    void onNextAchievement(Achievement achievement);
}
