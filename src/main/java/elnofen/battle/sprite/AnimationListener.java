/*
 * Callback that Animation.advance calls each time the frame index wraps back to 0.
 */
package elnofen.battle.sprite;

public interface AnimationListener {
    void onAnimationEnd();
}
