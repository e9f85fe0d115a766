/*
 * Builds a full-screen scene2d window that lists achievement descriptions under a star icon and a
 * title, with an X button that notifies the dismiss listener. The constructor makes its stage the
 * input processor. show replaces the list contents. The owner calls act and draw each frame and
 * dispose at the end. createSkin and createStar build the gold styles and icon used here.
 */
package com.zalbeza.nogame.achievement;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalbeza.nogame.AssetLoader;

import java.util.ArrayList;

public class AchievementList {

    public interface OnDismissAchievementList {
        void onDismissAchievementList();
    }

    /**
     * Notified when the close button fires.
     */
    private OnDismissAchievementList listener;
    private SpriteBatch batch;
    private Stage stage;
    private Skin skin;
    private List list;

    public AchievementList(OnDismissAchievementList listener) {
        this.listener = listener;
        batch = new SpriteBatch();
        // Stage sized to the current screen; the third argument keeps the aspect ratio.
        stage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        // Replaces any previous input processor, and nothing here restores it.
        Gdx.input.setInputProcessor(stage);

        skin = createSkin();

        // The list starts empty until show supplies items.
        String[] items = new String[0];
        list = new List(items, skin);
        // Rows cannot be selected, so taps do not highlight them.
        list.setSelectable(false);

        ScrollPane pane = new ScrollPane(list);
        // Disables horizontal scrolling and keeps vertical scrolling.
        pane.setScrollingDisabled(true, false);

        TextButton closeButton = new TextButton("X", skin);
        closeButton.addListener(new ChangeListener() {

            @Override
            public void changed(ChangeEvent event, Actor actor) {
                AchievementList.this.listener.onDismissAchievementList();
            }
        });

        Container imageCont = createStar();

        // First row: star, title taking the spare width, close button; second row: the scroll pane
        // spanning all three columns and filling the rest of the window.
        Window window = new Window("", skin);
        window.setFillParent(true);
        window.row();
        window.add(imageCont).fill(true);
        window.add(new Label("Achievements", skin)).expandX().fillX();
        window.add(closeButton);
        window.row();
        window.add(pane).colspan(3).expand().fill();
        window.pack();

        stage.addActor(window);
    }

    // the gold style, shared with AchievementDialog
    static Skin createSkin() {
        // Each style is registered as "default" for its widget class, so widgets built with this
        // skin pick it up without a style name.
        Skin skin = new Skin();

        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        skin.add("white", new Texture(pixmap));

        List.ListStyle ls = new List.ListStyle();
        ls.font = AssetLoader.goldFont;
        ls.selection = new TextureRegionDrawable(AssetLoader.goldDark);
        skin.add("default", ls);

        Window.WindowStyle ws = new Window.WindowStyle();
        ws.titleFont = AssetLoader.goldFont;
        ws.background = new NinePatchDrawable(AssetLoader.goldPatch);
        skin.add("default", ws);

        // 10-pixel stretch borders on the left, right, top and bottom, shared by buttons and
        // labels.
        NinePatch patch = new NinePatch(AssetLoader.gold, 10, 10, 10, 10);
        TextButton.TextButtonStyle bs = new TextButton.TextButtonStyle();
        bs.font = AssetLoader.goldFont;
        bs.up = new NinePatchDrawable(patch);
        skin.add("default", bs);

        Label.LabelStyle lbs = new Label.LabelStyle();
        lbs.background = new NinePatchDrawable(patch);
        lbs.font = AssetLoader.goldFont;
        skin.add("default", lbs);
        return skin;
    }

    static Container createStar() {
        // The star image sits in a container with the gold texture as background.
        Container imageCont = new Container(new Image(AssetLoader.star));
        imageCont.setBackground(new TextureRegionDrawable(AssetLoader.gold));
        return imageCont;
    }

    public void show(ArrayList<Achievement> achievements) {

        // One row per achievement description, in list order; an empty list clears the display.
        String[] items = new String[achievements.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = achievements.get(i).description;
        }

        list.setItems(items);
    }

    public void act(float delta) {
        stage.act(delta);
    }

    public void draw() {
        stage.draw();
    }

    public void dispose() {
        // The stage and skin are disposed here; disposing the skin also frees the white texture it
        // holds.
        stage.dispose();
        skin.dispose();
    }
}
