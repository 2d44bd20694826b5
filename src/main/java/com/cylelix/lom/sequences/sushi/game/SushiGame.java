package com.cylelix.lom.sequences.sushi.game;

import android.os.SystemClock;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Block;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.CardQuiz;
import com.cylelix.lom.data.model.impl.SequenceSushiGame;

import java.util.ArrayList;
import java.util.List;

/**
 * Sorting game: each quiz card of the sequence is a sushi, to be put on the plate of its right
 * answer (sort()) before the sequence's duration (seconds) runs out. A right plate scores a point;
 * the game ends at the success threshold, once every sushi is sorted, or when the time is over.
 */
public class SushiGame implements ApplicationListener {

    public interface Listener {
        void onAnswered(SushiGame game, String word, SortableElement element, boolean correct);

        void onTimeElapsed(SushiGame game);

        void onTimeTick(float timeLeft, boolean isSpeedBonusEnabled);

        void onAllWordsAnswered(SushiGame game);

        void onMaxScoreReached(SushiGame game);

        void onScoreUpdated(int score, boolean perfect);
    }

    private final Listener listener;
    private final SequenceSushiGame sequence;
    private final List<SortableElement> elements = new ArrayList<>();
    private Stage stage;

    private boolean running;
    private float timeLeft;
    private long lastFrameTime;
    private int score;
    private int answeredCount;
    private boolean missed;

    /**
     * The assets manager holds the drawings of the game, which only libGDX renders.
     */
    public SushiGame(AssetsManager assetsManager, Listener listener, SequenceSushiGame sequence) {
        this.listener = listener;
        this.sequence = sequence;
        for (Card card : sequence.getCards()) {
            if (card instanceof CardQuiz) {
                for (Block answer : ((CardQuiz) card).getBlocksAnswers()) {
                    if (answer.isRight()) {
                        elements.add(new SortableElement(new SortableElement.ItemModel(card.getUid(), answer.getText())));
                        break;
                    }
                }
            }
        }
    }

    // region Game
    public void start() {
        score = 0;
        answeredCount = 0;
        missed = false;
        timeLeft = sequence.getDuration();
        lastFrameTime = SystemClock.uptimeMillis();
        running = true;
        listener.onScoreUpdated(score, true);
    }

    public void stop() {
        running = false;
    }

    /**
     * The learner put the sushi on the plate of this word.
     */
    public void sort(SortableElement element, String word) {
        if (!running) return;
        boolean correct = word.equals(element.getItemModel().getAnswer());
        answeredCount++;
        if (correct) {
            score++;
        } else {
            missed = true;
        }
        listener.onAnswered(this, word, element, correct);
        listener.onScoreUpdated(score, !missed);

        if (score >= sequence.getSuccessThreshold()) {
            running = false;
            listener.onMaxScoreReached(this);
        } else if (answeredCount == elements.size()) {
            running = false;
            listener.onAllWordsAnswered(this);
        }
    }

    public List<SortableElement> getElements() {
        return elements;
    }

    public int getScore() {
        return score;
    }

    public boolean userDidMiss() {
        return missed;
    }

    public Stage getStage() {
        return stage;
    }
    // endregion

    // region ApplicationListener
    @Override
    public void create() {
        stage = new Stage(new ScreenViewport());
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void render() {
        if (!running) return;
        long now = SystemClock.uptimeMillis();
        timeLeft = Math.max(0, timeLeft - (now - lastFrameTime) / 1000f);
        lastFrameTime = now;
        // No speed bonus: the drawn game's speed rules are not part of this one.
        listener.onTimeTick(timeLeft, false);
        if (timeLeft == 0) {
            running = false;
            listener.onTimeElapsed(this);
        }
    }

    @Override
    public void pause() {
    }

    /**
     * The time paused does not count.
     */
    @Override
    public void resume() {
        lastFrameTime = SystemClock.uptimeMillis();
    }

    @Override
    public void dispose() {
        running = false;
        if (stage != null) {
            stage.dispose();
        }
    }
    // endregion
}
