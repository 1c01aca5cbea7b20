/*
 * Mutable settings holder; defaults are level 5, scale 1.0, count and index 0, and disabled.
 */
package net.melsalia.cardroom;

final class GameSettings {
    int level = 5;
    float scale = 1.0f;
    int count = 0;
    int index = 0;
    boolean enabled = false;
}
