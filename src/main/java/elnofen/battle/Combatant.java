/*
 * Contract for a battle participant: activity flag, short position, damage, and hit and death
 * callbacks.
 */
package elnofen.battle;

public interface Combatant {
    boolean isActive2();
    short getPosX();
    short getPosY();
    int getDamage();
    void onHit();
    void onDeath();
}
