/*
 * Checks the world's rules in two ways. The first test taps the real surface and watches the
 * running game. The other tests build their own 600 by 1000 world, step it 1/60 s per frame with
 * no surface, and read stats from AssetLoader's shared GameStats. Together they cover flapping and
 * falling, pipes scrolling and being recycled, scoring, and a ground hit ending the run.
 */
package com.zalbeza.nogame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.zalbeza.nogame.world.Bird;
import com.zalbeza.nogame.world.GameWorld;
import com.zalbeza.nogame.world.Grass;
import com.zalbeza.nogame.world.Pipe;

import org.junit.Before;
import org.junit.Test;

public class GameWorldTest extends GameTest {

    @Test
    public void aTapStartsTheRunTheBirdFlapsAndFallsAndTheWorldScrolls() throws Exception {
        GameWorld world = world();
        Bird bird = world.getBird();
        float startY = bird.getY();
        Grass firstGrass = world.getScroller().getGrass()[0];
        float firstPipeX = world.getScroller().getPipes()[0].getX();

        surface.tap(240, 600);
        // y shrinks as the bird rises, so a drop of more than 20 below the start shows that a flap
        // lifted it.
        idleUntil(() -> world.currentState() == GameWorld.GAME_RUNNING && bird.getY() < startY - 20);
        idleUntil(bird::isDescending);
        // Scrolling shows up as a different Grass object in slot 0, not as a changed x.
        idleUntil(() -> world.getScroller().getGrass()[0] != firstGrass);
        assertTrue(world.getScroller().getPipes()[0].getX() < firstPipeX);
    }

    // The rules, on a world of the screen's size driven as GameScreen drives it, one frame at a time.
    private GameWorld world;
    private GameStats stats;

    @Before
    public void newWorld() {
        world = new GameWorld(600, 1000);
        stats = AssetLoader.getGameStats();
    }

    private void frame() {
        world.update(1 / 60f);
    }

    @Test
    public void withoutTapsTheBirdFlapsAboveTheGrassAndCrashesThroughTheFirstPairWithoutScoring() {
        int score = stats.score, crashes = stats.crashes;
        Pipe[] pipes = world.getScroller().getPipes();
        Pipe top = pipes[0], bottom = pipes[1];
        Bird bird = world.getBird();
        world.start();
        // Runs until the first top pipe leaves slot 0. Each frame, the bird must stay above
        // groundY and fall no more than terminal speed per frame plus a float tolerance.
        while (pipes[0] == top) {
            float y = bird.getY();
            frame();
            assertTrue("terminal speed", bird.getY() - y <= GameWorld.BIRD_TERMINAL / 60f + 0.01f);
            assertTrue(bird.getY() + bird.getHeight() < world.groundY);
        }
        assertEquals(GameWorld.GAME_RUNNING, world.currentState());
        // Crashing through a pair counts a crash but leaves the run going.
        assertEquals(crashes + 1, stats.crashes);
        assertEquals(score, stats.score);
        assertTrue("the crashed pipe drifts right", bottom.getX() > top.getX());

        // the recycled pair comes in behind the others, at new random heights
        Pipe newTop = pipes[4], newBottom = pipes[5];
        assertNotSame(top, newTop);
        // The recycled top sits PIPE_GAP past the tail of slot 3; its bottom starts VERTICAL_GAP
        // below the top's end and reaches groundY.
        assertEquals(pipes[3].getTailX() + GameWorld.PIPE_GAP, newTop.getX(), 0.01);
        assertEquals(newTop.getX(), newBottom.getX(), 0);
        assertEquals(newTop.getHeight() + GameWorld.VERTICAL_GAP, newBottom.getY(), 0);
        assertEquals(world.groundY, newBottom.getY() + newBottom.getHeight(), 0);
    }

    @Test
    public void passingTheMiddleOfAPairScoresOne() {
        int score = stats.score, crashes = stats.crashes;
        Pipe top = world.getScroller().getPipes()[0];
        Bird bird = world.getBird();
        // The top pipe starts at y 0, so the gap's centre is its height plus half of VERTICAL_GAP.
        float gapMiddle = top.getHeight() + GameWorld.VERTICAL_GAP / 2f;
        world.start();
        while (!top.isScored()) {
            // keep the bird in the gap
            if (bird.isDescending() && bird.getY() + bird.getHeight() / 2f > gapMiddle + 30) {
                world.onBirdTapped();
            }
            frame();
        }
        assertEquals(score + 1, stats.score);
        assertEquals(crashes, stats.crashes);
    }

    @Test
    public void touchingTheGroundEndsTheRunAndARestartLaysThePipesOutInPairs() {
        world.start();
        for (int i = 0; i < 5 * 60; i++) {
            frame();
        }
        Bird bird = world.getBird();
        // Puts the bird's top at groundY, so the next frame sees a ground hit.
        bird.onRestart(world.groundY);
        frame();
        assertEquals(GameWorld.GAME_OVER, world.currentState());
        assertFalse(bird.isAlive());

        world.restart();
        assertEquals(GameWorld.GAME_RUNNING, world.currentState());
        assertTrue(bird.isAlive());
        Pipe[] pipes = world.getScroller().getPipes();
        // After a restart, pairs are laid out from FIRST_PIPE: each top at y 0, its bottom at the
        // same x under the gap, and the next pair PIPE_GAP past the bottom's tail.
        float x = GameWorld.FIRST_PIPE;
        for (int i = 0; i < pipes.length; i += 2) {
            assertEquals(x, pipes[i].getX(), 0);
            assertEquals(0, pipes[i].getY(), 0);
            assertEquals(x, pipes[i + 1].getX(), 0);
            assertEquals(pipes[i].getHeight() + GameWorld.VERTICAL_GAP, pipes[i + 1].getY(), 0);
            x = pipes[i + 1].getTailX() + GameWorld.PIPE_GAP;
        }
    }
}
